public class RenderableTile extends Drawable
{
    int surfaceState;
}
