public class RenderableTile extends Drawable
{
    int extraState;
}
