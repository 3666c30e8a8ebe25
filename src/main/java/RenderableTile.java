/**
 * A Drawable subclass that only adds a spriteIndex field.
 */
public class RenderableTile extends Drawable
{
    int spriteIndex;
}
