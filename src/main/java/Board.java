import javax.microedition.lcdui.Graphics;

/**
 * Plays the animations of a Drawable at a position: units, buildings, HUD elements, reward items and
 * the battle cursor each have one. Times are in milliseconds (the frame times of the Drawable).
 */
public class Board
{
    Drawable drawable;
    int x;
    int y;
    int animation = -1;
    // index in the animation
    int animationFrame;
    // plays left; 0 or less: forever
    int loops;
    // milliseconds the current frame has been shown
    int elapsed;
    boolean done = true;

    public Board(Drawable drawable, int x, int y)
    {
        this.drawable = drawable;
        this.x = x;
        this.y = y;
    }

    Drawable getSprite()
    {
        return drawable;
    }

    void setPosition(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    boolean hasAnimation()
    {
        return drawable != null && animation >= 0 && animation < drawable.getAnimationCount()
                && drawable.getAnimFrameCount(animation) > 0;
    }

    /**
     * Plays animation anim loops times (0 or less: forever) from its first frame. While the same
     * animation is still playing it goes on undisturbed.
     */
    void setAnimation(int anim, int loops)
    {
        if (anim != animation || done)
        {
            animation = anim;
            animationFrame = 0;
            elapsed = 0;
            this.loops = loops;
            done = !hasAnimation();
        }
    }

    /** Advances the animation by dt milliseconds. */
    void update(int dt)
    {
        if (done)
        {
            return;
        }
        elapsed += dt;
        while (!done && elapsed >= drawable.getAnimFrameTime(animation, animationFrame))
        {
            elapsed -= drawable.getAnimFrameTime(animation, animationFrame);
            if (++animationFrame >= drawable.getAnimFrameCount(animation))
            {
                if (loops > 0 && --loops == 0)
                {
                    animationFrame--;
                    done = true;
                }
                else
                {
                    animationFrame = 0;
                }
            }
        }
    }

    /** true when the animation has played its loops (or there is none to play) */
    boolean isAnimationDone()
    {
        return done;
    }

    int getCurrentAnimation()
    {
        return animation;
    }

    /** index of the shown frame in the animation */
    int getAnimationFrame()
    {
        return animationFrame;
    }

    /** number of frames of the animation */
    int getAnimationFrameCount()
    {
        return hasAnimation() ? drawable.getAnimFrameCount(animation) : 0;
    }

    /** the sprite frame shown, -1 for none */
    int getCurrentFrame()
    {
        return hasAnimation() ? drawable.getAnimFrame(animation, animationFrame) : -1;
    }

    void paint()
    {
        paint(ByteIo.graphics);
    }

    void paint(Graphics g)
    {
        if (hasAnimation())
        {
            drawable.drawFrame(g, getCurrentFrame(), x + drawable.getAnimFrameOffsetX(animation, animationFrame),
                    y + drawable.getAnimFrameOffsetY(animation, animationFrame), 0);
        }
    }
}
