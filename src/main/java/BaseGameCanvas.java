import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import net.rim.device.api.compress.GZIPInputStream;
import net.rim.device.api.system.Application;
import net.rim.device.api.system.DeviceInfo;
import net.rim.device.api.system.GlobalEventListener;
import net.rim.device.api.system.KeyListener;
import net.rim.device.api.system.SystemListener2;
import net.rim.device.api.system.TrackwheelListener;
import net.rim.device.api.ui.Keypad;

public abstract class BaseGameCanvas extends Canvas implements KeyListener, TrackwheelListener, GlobalEventListener, SystemListener2
{
    /** number constant indicating no value has been set */
    public static int noValue = -1;

    /**
     * indicates whether or not events should be passed on to the system after
     * processing. can be overridden by child classes by setting to false
     */
    public static boolean consumeEvents = false;

    /** selects the compact softkey layout */
    public static boolean compactLayout = true;

    /** true if the device is treated as having softkeys */
    public static boolean hasSoftkeys = true;

    /** true if the device has a trackwheel, but chooses to use it as keys */
    public static boolean trackwheelAsKeys = false;

    /**
     * true if the device needs to use a manual clip rather than the default
     * drawRegion
     */
    public static boolean useManualClip = true;

    /** height of the device screen as given by OS or standard values */
    public static int screenHeight = 240;

    /** width of the device screen as given by OS or standard values */
    public static int screenWidth = 320;

    /** the device model number */
    public static int deviceModel = 88;

    /** true if the battery status has changed */
    public static boolean batteryChanged = false;

    /** true if the device battery is low */
    public static boolean lowBattery = false;

    /** true if the device is powered off */
    public static boolean powerIsOff = false;

    /** true if trackwheel has moved since last game tick */
    public static boolean trackwheelMoved = false;

    /** string identifying device */
    public static String deviceName;

    /** if true, frames/sec will be shown in upper right corner of screen */
    public static boolean showFps = false;

    /** initial capacity of the debug line list */
    static int debugLineCapacity = 4;

    /** lines of debug text drawn with the fps overlay */
    static Vector debugLines = new Vector( BaseGameCanvas.debugLineCapacity );

    /** time at which the fps overlay was last drawn */
    static long lastFrameTime;

    public Image backBuffer = null;

    public Graphics backGraphics = null;

    /*
     * GUIDs of global events handled in eventOccurred
     */
    public static long eventShow = -1270659756336956134L;

    public static long eventHide = -8246942408779309615L;

    public static long eventIgnore = 945659952435832745L;

    /** volume of the phone */
    public static int volume = 100;

    /** mapped character of the last key that the keyDown event occurred for, for multitapping */
    public static char mappedKey;

    /** time that last multi-tappable key was tapped */
    private static long lastMultitapTime = 0;

    /** the last character typed during multi-tapping */
    private static char lastMultitapChar = 0;

    /** array containing all of the keys and keypresses that have multiple types */
    final static char[][] multitapTable =
    {
        { '\u0051', '\u0057' }, { '\u0045', '\u0052', '\u0031' }, { '\u0054', '\u0059', '\u0032' },
        { '\u0055', '\u0049', '\u0033' }, { '\u004f', '\u0050' }, { '\u0041', '\u0053' },
        { '\u0044', '\u0046', '\u0034' }, { '\u0047', '\u0048', '\u0035' }, { '\u004a', '\u004b', '\u0036' },
        { '\u004c' }, { '\u005a', '\u0058' }, { '\u0043', '\u0056', '\u0037' }, { '\u0042', '\u004e', '\u0038' },
        { '\u004d', '\u0039' }, { ' ', '\u0030' }
    };

    /*
     * if the current character pressed is not the same character as the last
     * character pressed then we don't want to reset the multitap sequence
     */
    public static boolean multitapReset = true;

    /**
     * stores the index of the key in the multitapTable which was last pressed;
     * used so that we know whether or not to reset the current multitapping
     * sequence
     */
    private static int lastMultitapIndex = 0;

    /** raw key character of the last key pressed */
    public static char pressedChar;

    /** time at which the back key went down, or -1 */
    public static long backPressTime = -1;

    /** last key that was pressed; used for alt-keys etc. */
    public static int heldKey = -1;

    /** time (in millisecs) that the special key event was last received */
    public static long startTime = System.currentTimeMillis();

    /**
     * whether or not a special key event was received recently
     */
    public static boolean specialPending = false;

    /** marks whether or not a special key command was recently executed */
    public static boolean specialFired = false;

    // key code of the special key event
    public final int sentinelKeyCode = 1114112;

    public static Image softkeyLeft, softkeyRight;

    public static Image iconBack, iconForward, iconSmall;
    public static Image iconBackPressed, iconForwardPressed;

    public static Image[] iconSet;

    public static int actionOne, actionTwo, actionThree, actionFour, actionFive, actionSix, actionSeven,
            actionEight;
    static
    {
        actionOne = 1;
        actionTwo = 2;
        actionThree = 3;
        actionFour = 4;
        actionFive = 5;
        actionSix = 6;
        actionSeven = 7;
        actionEight = 8;
    }

    /**
     * a global boolean to indicate that we should be in "alt key mode" for
     * looking up keys
     */
    public static boolean altKeyMode = false;

    public BaseGameCanvas()
    {
        // The name must begin with two decimal digits; a shorter or non-numeric name makes
        // substring or parseInt throw, and construction fails.
        BaseGameCanvas.deviceName = DeviceInfo.getDeviceName();

        // Get the deviceModel. The model is the first two numbers of the name
        BaseGameCanvas.deviceModel = Integer.parseInt(BaseGameCanvas.deviceName.substring(0, 2));
        // This remap happens before every model check, so model 91 gets the model 82 settings here
        // and in multitapping, eventOccurred and getGameAction.
        if (BaseGameCanvas.deviceModel == 91)
        {
            BaseGameCanvas.deviceModel = 82;
        }
        if (BaseGameCanvas.deviceModel == 87)
        {
            // This branch sets no screen size or consumeEvents, so the 320 by 240 defaults or
            // values from an earlier construction are kept; all these settings are static and
            // shared by every instance.
            BaseGameCanvas.compactLayout = false;
            BaseGameCanvas.hasSoftkeys = false;
            BaseGameCanvas.trackwheelAsKeys = false;
            BaseGameCanvas.useManualClip = true;
        }
        else if (BaseGameCanvas.deviceModel == 83)
        {
            BaseGameCanvas.compactLayout = true;
            BaseGameCanvas.hasSoftkeys = true;
            BaseGameCanvas.trackwheelAsKeys = false;
            BaseGameCanvas.useManualClip = false;
            BaseGameCanvas.consumeEvents = true;
        }
        else if (BaseGameCanvas.deviceModel == 81)
        {
            BaseGameCanvas.consumeEvents = true;
	    	BaseGameCanvas.screenHeight = 260;
            BaseGameCanvas.screenWidth = 240;
            BaseGameCanvas.compactLayout = true;
            BaseGameCanvas.hasSoftkeys = true;
            BaseGameCanvas.trackwheelAsKeys = false;
            BaseGameCanvas.useManualClip = true;
        }
        else if (BaseGameCanvas.deviceName.equals("9020") || BaseGameCanvas.deviceModel == 97)
        {
            // A name of 9020 also parses as model 90, so this test must stay ahead of the model 90
            // branch.
            BaseGameCanvas.screenHeight = 360;
            BaseGameCanvas.screenWidth = 480;
            BaseGameCanvas.compactLayout = true;
            BaseGameCanvas.hasSoftkeys = true;
            BaseGameCanvas.trackwheelAsKeys = false;
            BaseGameCanvas.useManualClip = true;
            BaseGameCanvas.consumeEvents = true;
        }
        // begin 90xx
        else if (BaseGameCanvas.deviceName.equals("9000"))
        {
            // Like 9020, the name 9000 parses as model 90, so this branch must also stay ahead of
            // the model 90 branch.
            BaseGameCanvas.screenHeight = 320;
            BaseGameCanvas.screenWidth = 480;
            BaseGameCanvas.compactLayout = true;
            BaseGameCanvas.hasSoftkeys = true;
            BaseGameCanvas.trackwheelAsKeys = false;
            BaseGameCanvas.useManualClip = false;
            BaseGameCanvas.consumeEvents = false;
        }
        else if (BaseGameCanvas.deviceModel == 90)
        {
            BaseGameCanvas.screenHeight = 320;
            BaseGameCanvas.screenWidth = 480;
            BaseGameCanvas.compactLayout = false;
            BaseGameCanvas.hasSoftkeys = true;
            BaseGameCanvas.trackwheelAsKeys = false;
            BaseGameCanvas.useManualClip = false;
            BaseGameCanvas.consumeEvents = false;
        }
        else if (BaseGameCanvas.deviceModel == 89)
        {
            BaseGameCanvas.screenHeight = 360;
            BaseGameCanvas.screenWidth = 480;
            BaseGameCanvas.compactLayout = true;
            BaseGameCanvas.hasSoftkeys = true;
            BaseGameCanvas.trackwheelAsKeys = false;
            BaseGameCanvas.useManualClip = true;
            BaseGameCanvas.consumeEvents = true;
        }
        // begin 8xxx
        else if (BaseGameCanvas.deviceModel == 82)
        {
            BaseGameCanvas.screenHeight = 320;
            BaseGameCanvas.screenWidth = 240;
            BaseGameCanvas.compactLayout = true;
            BaseGameCanvas.hasSoftkeys = true;
            BaseGameCanvas.trackwheelAsKeys = false;
            BaseGameCanvas.useManualClip = false;
            BaseGameCanvas.consumeEvents = true;
        }
        else if (BaseGameCanvas.deviceModel == 96)
        {
            BaseGameCanvas.screenHeight = 360;
            BaseGameCanvas.screenWidth = 480;
            BaseGameCanvas.compactLayout = true;
            BaseGameCanvas.hasSoftkeys = true;
            BaseGameCanvas.trackwheelAsKeys = false;
            BaseGameCanvas.useManualClip = false;
            BaseGameCanvas.consumeEvents = true;
        }
        else if (BaseGameCanvas.deviceModel == 85
                || BaseGameCanvas.deviceModel == 93)
        {
            if (BaseGameCanvas.deviceName.equals("9360"))
            {
                // 9360 parses as model 93, one of the two models of this branch, and gets its own
                // settings.
                BaseGameCanvas.screenHeight = 360;
                BaseGameCanvas.screenWidth = 480;
                BaseGameCanvas.compactLayout = true;
                BaseGameCanvas.hasSoftkeys = true;
                BaseGameCanvas.trackwheelAsKeys = false;
                BaseGameCanvas.useManualClip = true;
                BaseGameCanvas.consumeEvents = true;
            }
            else
            {
                BaseGameCanvas.screenHeight = 240;
                BaseGameCanvas.screenWidth = 320;
                BaseGameCanvas.compactLayout = true;
                BaseGameCanvas.hasSoftkeys = true;
                BaseGameCanvas.trackwheelAsKeys = false;
                BaseGameCanvas.useManualClip = false;
                BaseGameCanvas.consumeEvents = true;
            }
        }
        else
        {
            // Unknown models use the canvas size, and consumeEvents keeps whatever value it
            // already had.
            BaseGameCanvas.screenHeight = this.getHeight();
            BaseGameCanvas.screenWidth = this.getWidth();
            BaseGameCanvas.compactLayout = true;
            BaseGameCanvas.hasSoftkeys = true;
            BaseGameCanvas.trackwheelAsKeys = false;
            BaseGameCanvas.useManualClip = true;
        }

        // create the backbuffer
        this.backBuffer = Image.createImage( BaseGameCanvas.screenWidth, BaseGameCanvas.screenHeight );

        // get the device's application and add this class as a key-handling
        // listener
        Application.getApplication().addKeyListener( this );
        Application.getApplication().addTrackwheelListener( this );

        Application.getApplication().addSystemListener( this );
        Application.getApplication().addGlobalEventListener( this );
        
        // This reads altKeyMode and compactLayout, so it must run after the model settings above;
        // changing those flags later needs another call.
        BaseGameCanvas.loadSoftkeyImages();
    }

    /*
     * (non-Javadoc)
     * 
     * @see net.rim.device.api.system.SystemListener#batteryGood()
     */
    public void batteryGood()
    {
        BaseGameCanvas.lowBattery = false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see net.rim.device.api.system.SystemListener#batteryLow()
     */
    public void batteryLow()
    {
        BaseGameCanvas.lowBattery = true;

    }

    /*
     * (non-Javadoc)
     * 
     * @see net.rim.device.api.system.SystemListener#batteryStatusChange(int)
     */
    public void batteryStatusChange(final int status)
    {
        BaseGameCanvas.batteryChanged = true;

    }

    /*
     * (non-Javadoc)
     * 
     * @see net.rim.device.api.system.SystemListener#powerOff()
     */
    public void powerOff()
    {
        BaseGameCanvas.powerIsOff = true;

    }

    /*
     * (non-Javadoc)
     * 
     * @see net.rim.device.api.system.SystemListener#powerUp()
     */
    public void powerUp()
    {
        BaseGameCanvas.powerIsOff = false;

    }

    /*
     * (non-Javadoc)
     * 
     * @see net.rim.device.api.system.SystemListener2#backlightStateChange(boolean)
     */
    public void backlightStateChange(final boolean visible)
    {
        // Only react while the application is in the foreground.
        if (!Application.getApplication().isForeground())
        {
            // In the foreground a backlight going off pauses through hideNotify and one coming on
            // resumes through showNotify.
            return;
        }
        else if (!visible)
        {
            this.hideNotify();
        }
        else if (visible && Application.getApplication().isForeground())
        {
            this.showNotify();
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * net.rim.device.api.system.SystemListener2#cradleMismatch(boolean)
     */
    public void cradleMismatch(boolean mismatch)
    {        
    }
    
    /*
     * (non-Javadoc) Don't do anything when a fast reset occurs.
     * 
     * @see net.rim.device.api.system.SystemListener2#fastReset()
     */
    public void fastReset()
    {
    }

    /*
     * (non-Javadoc)
     * 
     * @see net.rim.device.api.system.SystemListener2#powerOffRequested(int)
     */
    public void powerOffRequested(final int reason)
    {
        BaseGameCanvas.powerIsOff = true;

    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * net.rim.device.api.system.SystemListener2#usbConnectionStateChange(int)
     */
    public void usbConnectionStateChange(int state)
    {
        // Only models 90, 82 and 85 react, and only to state 1 while in the foreground.
        if ((BaseGameCanvas.deviceModel == 90
                || BaseGameCanvas.deviceModel == 82
                || BaseGameCanvas.deviceModel == 85)
                && state == 1
                && Application.getApplication().isForeground())
        {
            // force this to pause and unpause
            this.hideNotify();
            // Hide runs before show, so the cycle leaves the canvas shown.
            this.showNotify();
        }
    }

    /**
     * Paints the frame into the backbuffer through paintFrame and draws the
     * backbuffer on the screen.
     * 
     * @param graphics
     *            - the graphics of the screen
     */
    public void paint( final Graphics graphics )
    {
        try
        {
            // Any exception from the sleep, interruption included, is ignored so the frame is
            // always painted.
            Thread.sleep( 2 );
        }
        catch ( Throwable e )
        {
            // Do nothing
        }

        // paintFrame draws into the backbuffer, which is then copied to the screen at 0,0.
        this.backGraphics = this.backBuffer.getGraphics();
        this.paintFrame( this.backGraphics );

        // draw the backbuffer on the graphics
        graphics.drawImage( this.backBuffer, 0, 0, 0 );

        // The overlay is drawn on the screen graphics after the copy, so it never ends up in the
        // backbuffer.
        if ( BaseGameCanvas.showFps )
        {
            BaseGameCanvas.drawFpsOverlay( graphics );
        }
    }

    /**
     * method for use by child classes to paint each frame when paint is called
     * 
     * @param backbufferGraphics
     */
    public void paintFrame( final Graphics backbufferGraphics )
    {
    }

    /*
     * (non-Javadoc)
     * 
     * @see net.rim.device.api.system.GlobalEventListener#eventOccurred(long,
     * int, int, java.lang.Object, java.lang.Object)
     */
    public void eventOccurred(final long guid, final int data0, final int data1, final Object object0, final Object object1)
    {

        // Return without doing anything if events are ignored and the
        // application is NOT in the foreground.
        if (shouldIgnoreEvents() && !Application.getApplication().isForeground())
        {
            // shouldIgnoreEvents returns false here, so by default events are processed in the
            // background too.
            return;
        }

        // Models 81 and 82 pass every event to handleNotify, whatever its GUID, except eventIgnore
        // with both data values 0.
        if(BaseGameCanvas.deviceModel == 81 || BaseGameCanvas.deviceModel == 82)
        {
			// special case: do nothing
        	if(guid == eventIgnore && data0 == 0 && data1 == 0)
        	{
        		return;
        	}
        	else
        	{
        	    handleNotify(data0, data1, Application.getApplication().isForeground());
        	}
        }
        else
        {
            // For other models eventShow resumes even in the background, while hide requests only
            // act in the foreground.
            if (guid == eventShow)
            {
                this.showNotify();
            }
            else if (guid == eventHide)
            {
                if (Application.getApplication().isForeground())
                {
                    this.hideNotify();
                }
            }
            else if (data0 == 1)
            {
                // Any other GUID is judged by data0 alone: 1 hides in the foreground, 0 or 2
                // shows, and other values do nothing.
                if (Application.getApplication().isForeground())
                {
                    this.hideNotify();
                }
            }
            else if (data0 == 2 || data0 == 0)
            {
                this.showNotify();
            }
        }
    }

    /**
	 * @return true if global events should be ignored while in the background
	 */
	public boolean shouldIgnoreEvents() {
		return false;
	}

	/**
     * Hides or shows the canvas depending on the data of a global event.
     * 
     * @param data0
     *            - first event data value
     * @param data1
     *            - second event data value
     * @param hasFocus
     *            - true if the application is in the foreground
     */
    public void handleNotify( final int data0, final int data1, final boolean hasFocus )
    {
        // data0 1 with data1 0 hides whether or not the app has focus. Showing needs focus and is
        // limited to models 81 and 82 with the pairs (0,0), (2,0) or (2,1).
        if ( data0 == 1 && data1 == 0 )
        {
            this.hideNotify();
        }
        else
        {
            if (BaseGameCanvas.deviceModel == 81
                    || BaseGameCanvas.deviceModel == 82)
            {
                if ( ( ( data0 == 0 && data1 == 0 ) ||
                    ( data0 == 2 && data1 == 0 ) || ( data0 == 2 && data1 == 1 ) ) && hasFocus )
                {
                    this.showNotify();
                }
                else if ( ( ( data0 == 0 && data1 == 0 ) || ( data0 == 2 && data1 == 0 ) ) && hasFocus )
                {
                    this.showNotify();
                }
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see net.rim.device.api.system.TrackwheelListener#trackwheelClick(int,
     * int)
     */
    public boolean trackwheelClick(final int status, final int time)
    {
        // if trackwheel is being used as keys, then map clicking
        // it to 5
        if ( BaseGameCanvas.trackwheelAsKeys )
        {
            // In key mode a click is always consumed, whatever consumeEvents says.
            this.keyPressed( Canvas.KEY_NUM5 );
            return true;
        }
        else
        {
            return BaseGameCanvas.consumeEvents;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see net.rim.device.api.system.TrackwheelListener#trackwheelRoll(int,
     * int, int)
     */
    public boolean trackwheelRoll(final int amount, final int status, final int time)
    {
        // One roll event sends one key press however large amount is, and an amount of zero sends
        // nothing.
        if ( BaseGameCanvas.trackwheelAsKeys )
        {
            // negative roll maps to 2
            if ( amount < 0 )
            {
                this.keyPressed( Canvas.KEY_NUM2 );
                BaseGameCanvas.trackwheelMoved = true;
            }
            // positive roll maps to 8
            else if ( amount > 0 )
            {
                this.keyPressed( Canvas.KEY_NUM8 );
                BaseGameCanvas.trackwheelMoved = true;
            }
        }

        return BaseGameCanvas.consumeEvents;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * net.rim.device.api.system.TrackwheelListener#trackwheelUnclick(int,
     * int)
     */
    public boolean trackwheelUnclick(final int status, final int time)
    {
        if ( BaseGameCanvas.trackwheelAsKeys )
        {
            this.keyReleased( Canvas.KEY_NUM5 );
        }
        return BaseGameCanvas.consumeEvents;
    }

    /**
     * Get the key value from the given key code, translating some keys into
     * the codes used by this class.
     * 
     * @param keyCode
     * @return
     */
    int getKey( final int keyCode )
    {
        // Translate key code into key.
        int key = Keypad.key( keyCode );

        if ( key == 27 )
        {
            // -7 is the code that keyDown, keyUp and keyRepeat treat as the back key, and 2001 and
            // 2000 are codes that shouldSwallowKey acts on; all other values pass through
            // unchanged.
            key = -7;
        }
        else if ( key == 18 )
        {
            key = 2001;
        }
        else if ( key == 4098 )
        {
            key = -6;
        }
        else if ( key == 17 )
        {
            key = 2000;
        }
        
        return key;
    }

	public boolean handleVolumeKey( final int key )
	{
		// 4096 and 4097 change volume by 10 and report the key as handled, so keyUp does not pass
		// it to keyReleased; this is only called from keyUp, so volume changes on release.
		if(key == 4096)
		{
			this.increaseVolume( 10 );
            return true;
		}
        else if(key == 4097)
        {
        	this.decreaseVolume( 10 );
            return true;
        }
        
        return false;
	}

	public boolean shouldSwallowKey( final int key ) {
    	if(BaseGameCanvas.deviceModel == 90 || BaseGameCanvas.deviceModel == 83)
        {
        	// Code 273 is swallowed only on models 90 and 83.
        	if(key == 273)
        	{
        		return true;
        	}
        }
        
        if ( key == 19 )
        {
        	return true;
        }
        else if ( key == 4099 )
        {
        	return true;
        }
        else if ( key == 2001 )
        {
        	// send the application to the background
        	Application.getApplication().requestBackground();
        	// keyDown and keyUp both call shouldSwallowKey, so a press and a release of this key
        	// each request the background and call hideNotify.
        	this.hideNotify();
        	return true;
        }
        else if ( key == 2000 )
        {
        	return true;
        }
        return false;
	}

	public boolean shouldSkipKeyUp( final int key ) {
    	// For these keys keyUp returns false, so the system also handles the release.
    	if ( key == 4099 )
        {
        	return true;
        }
        else if ( key == 2001 )
        {
        	return true;
        }
        else if ( key == 2000 )
        {
        	return true;
        }
        else
        {
        	return false;
        }
	}
	
    /**
     * Increases volume by the specified amount
     * 
     * @param increase
     *            the amount of the increase in volume
     */
    public void increaseVolume( final int increase )
    {
        // 95 plus 10 clamps to 100; decreaseVolume clamps at 0 the same way.
        BaseGameCanvas.volume += increase;

        if ( BaseGameCanvas.volume > 100 )
        {
            BaseGameCanvas.volume = 100;
        }

        try
        {
            // A failure in SoundManager still leaves the stored volume changed.
            SoundManager.setVolume( BaseGameCanvas.volume );
        }
        catch ( final Exception e )
        {
            // No Action
        }
    }

    /**
     * Decreases volume by the specified amount
     * 
     * @param decrease
     *            the amount of the decrease in volume
     */
    public void decreaseVolume( final int decrease )
    {
        BaseGameCanvas.volume -= decrease;

        if ( BaseGameCanvas.volume < 0 )
        {
            BaseGameCanvas.volume = 0;
        }

        try
        {
            SoundManager.setVolume( BaseGameCanvas.volume );
        }
        catch ( final Exception e )
        {
            // No Action
        }
    }

    /**
     * Returns the next character from a multitap key. What does this mean?
     * Well, if the user presses the "a b c" key once, the function returns
     * 'A' If the user presses the key again within the same mutlipress interval,
     * the function returns 'B'. If this previously described multitapping
     * interval is broken, then the user returns to 'A'.
     * 
     * @param keyReturn
     *            - the character from the input
     * @return - the next character in the sequence defined in multitapTable
     */
    private static char nextMultitapChar( char keyReturn )
    {
    	// Rows are chosen by their first entry. Taps of the same key less than 1500 ms apart step
    	// through the row and wrap, so a three-entry row gives entries 0, 1, 2, 0. A different
    	// table key within 1500 ms starts at entry 0 of its own row, because the last character is
    	// not found there. A one-entry row always returns its only entry. The first tap ever
    	// resets, since lastMultitapTime starts at 0.
    	int loc = 0;
        int curKeyIndex = -1;
        final long curMultitapTime = System.currentTimeMillis();
        // multitapReset ends up true when the key differs from the previous table key or when 1500
        // ms or more have passed, and it stays false for characters outside the table.
        BaseGameCanvas.multitapReset = false;

        // loop through all of the multitap keys
        for ( int iCounter = 0; iCounter < BaseGameCanvas.multitapTable.length; iCounter++ )
        {
            // if the current key being pressed is found in the multitapTable index
            if ( BaseGameCanvas.multitapTable[iCounter][0] == keyReturn )
            {
                // store the index of the table
                curKeyIndex = iCounter;
            }
        }

        // if the key wasn't found in the multitap table
        if ( curKeyIndex == -1 )
        {
            // just return the original character; nothing to be done here
            return keyReturn;
        }
        // this key was found in the multitap table
        else
        {
            // if the current key is a different key than the last key
            if ( BaseGameCanvas.lastMultitapIndex != curKeyIndex )
            {
                // the previous multitapping sequence is being broken
                BaseGameCanvas.multitapReset = true;
            }

            // make the current tapping key the last tapping key
            BaseGameCanvas.lastMultitapIndex = curKeyIndex;
        }

        // if NO key has been pressed before, or the key press sequence has been broken
        if ( ( curMultitapTime - BaseGameCanvas.lastMultitapTime ) >= 1500 )
        {
            // the multitapping sequence is being reset
            BaseGameCanvas.multitapReset = true;

            // no type; return the current character (the first character)
            BaseGameCanvas.lastMultitapChar = keyReturn;

            // store the new, last multitap key time
            BaseGameCanvas.lastMultitapTime = curMultitapTime;

            // return the multitap key
            return keyReturn;
        }

        // find out which position in the array currently contains the last tapped character
        for ( loc = 0; loc < BaseGameCanvas.multitapTable[curKeyIndex].length - 1; loc++ )
        {
            // if it matches the curent multitap character
            if ( BaseGameCanvas.lastMultitapChar == BaseGameCanvas.multitapTable[curKeyIndex][loc] )
            {
                // break out of the loop with the index loc containing the
                // position of the last multitap character in the multitapTable
                break;
            }
        }

        // initialize search correction as if we hit the last character
        int multitapArrayIndex = 0;

        // if we're not at the last character, then we move to the next one
        if ( loc < BaseGameCanvas.multitapTable[curKeyIndex].length - 1 )
        {
            // add one for the next index
            multitapArrayIndex = loc + 1;
        }

        // make the last multitap tapped character the current character
        BaseGameCanvas.lastMultitapChar = BaseGameCanvas.multitapTable[curKeyIndex][multitapArrayIndex];

        // store the last multitap time
        BaseGameCanvas.lastMultitapTime = curMultitapTime;

        // return the character
        return BaseGameCanvas.multitapTable[curKeyIndex][multitapArrayIndex];
    }
    
    /** 
     * Called in keyDown for each newly pressed key, for use by child classes.
     * @param keyCode
     */
    public void onKeyDown(final int keyCode)
    {
    	
    }
    
    /** triggered when a key is first pressed */
    public boolean keyDown( final int keyCode, final int time )
    {
        // If it isn't a special event, handle it as a key.
        if ( keyCode != this.sentinelKeyCode )
        {

            // If a special pending command happened recently..
            if ( BaseGameCanvas.specialPending && ( System.currentTimeMillis() - BaseGameCanvas.startTime ) <= 500 )
            {
                // The key following a special event within 500 ms is consumed before heldKey is
                // set, so its own keyUp finds no held key and returns false.
                BaseGameCanvas.specialPending = false;
                BaseGameCanvas.specialFired = true;
                // Consume the key that follows the special event.
                return true;
            }
            else if ( BaseGameCanvas.heldKey != -1 )
            {
                // if multiple keys are being held, release the held one
                this.keyUp( BaseGameCanvas.heldKey, time );
                // A second key going down while another is held only releases the held key. The
                // new press is consumed without keyPressed, and its later keyUp returns false
                // because heldKey is then -1.
                return true;
            }

            // heldKey, onKeyDown and the mapped characters are set before the swallow check, so
            // swallowed keys still count as held and still reach onKeyDown.
            BaseGameCanvas.heldKey = keyCode;

            this.onKeyDown(keyCode);

            BaseGameCanvas.mappedKey = Keypad.map( keyCode );

            BaseGameCanvas.pressedChar = (char)Keypad.key( keyCode );

            // on these models letters are entered by multitapping
            if ( BaseGameCanvas.deviceModel == 81 || BaseGameCanvas.deviceModel == 82 )
            {
                // use the mapped key to get the next letter in
                // the current sequence( if this is not the first key press in
                // the multitapping sequence)
                BaseGameCanvas.mappedKey = BaseGameCanvas.nextMultitapChar( BaseGameCanvas.mappedKey );
            }

            final int key = this.getKey( keyCode );

            // Unknown or swallowed keys are not consumed here.
            if ( key == -1 || this.shouldSwallowKey( key ) )
            {
                // Returning false lets the system also process unknown and swallowed keys.
                return false;
            }
            else if ( key == -7 )
            // back key went down so allow a long press to be measured
            {
                BaseGameCanvas.backPressTime = System.currentTimeMillis();
            }

            this.keyPressed( this.mapKeyCode( key ) );
            return true;
        }
        // If it is a special event, then save the time and return
        else
        {
            BaseGameCanvas.startTime = System.currentTimeMillis();
            BaseGameCanvas.specialPending = true;
            return false;
        }
    }

    /** adds key released to function pointers */
    public boolean keyUp( final int keyCode, final int time )
    {
        // Special events are not handled as keys.
        if ( keyCode == this.sentinelKeyCode )
        {
            return false;
        }

        // Ignore releases without a matching press.
        if ( BaseGameCanvas.heldKey == -1 )
        {
            return false;
        }

        BaseGameCanvas.heldKey = -1;

        // specialFired is checked only after a held key was found, so the release that clears it
        // is consumed without keyReleased and without clearing mappedKey.
        if ( BaseGameCanvas.specialFired )
        {
            BaseGameCanvas.specialFired = false;
            return true;
        }

        // as before, clear out the mapped key
        BaseGameCanvas.mappedKey = '\uffff';

        int key = this.getKey( keyCode );

        if ( key != -1 )
        {
            if ( !this.handleVolumeKey( key ) && !this.shouldSwallowKey( key ))
            {
                if ( key == -7 )
                // back key released so stop counting back press for closing app
                {
                    BaseGameCanvas.backPressTime = -1;
                }

                // key is replaced by its mapped code only here, so shouldSkipKeyUp sees the mapped
                // code for forwarded releases and the getKey value for volume and swallowed keys.
                key = this.mapKeyCode( key );
                keyReleased( key );
            }
            
            // Do not consume event if an OS defined behavior may need to occur.
            if(this.shouldSkipKeyUp( key ))
            {
            	return false;
            }
            else
            {
        		return true;
            }
        }

        return false;
    }

    /** allows an event to occur for when a key character is availabe for an event to occur on */
    public boolean keyChar( final char currentUnicode, final int status, final int time )
    {
        // consumeEvents decides whether the system also sees these events.
        return BaseGameCanvas.consumeEvents;
    }

    /** occurs when a key is held down */
    public boolean keyRepeat( final int keyCode, final int time )
    {
        final int key = this.getKey( keyCode );
        // backPressTime is -1 unless the back key went down through keyDown and has not yet been
        // released.
        if ( key == -7 && BaseGameCanvas.backPressTime != -1 )
        {
            // if the back key is held for 1.5 seconds then send the app to the background
            if ( ( System.currentTimeMillis() - BaseGameCanvas.backPressTime ) > 1500 )
            {
                // Every repeat more than 1500 ms after the press sends the app to the background
                // again; a press at 10000 ms and a repeat at 11501 ms fires.
                Application.getApplication().requestBackground();
                this.hideNotify();
            }
        }
        return BaseGameCanvas.consumeEvents;
    }

    /** gets the key status when the key was pressed */
    public boolean keyStatus( final int keyCode, final int time )
    {
        return BaseGameCanvas.consumeEvents;
    }

    /** translate strange keycodes from some devices back into cross platform normal keycodes */
    protected int mapKeyCode( final int keyCode )
    {
        // Code 8 is tested before the switch, so it always maps to -9.
        if ( keyCode == 8 )
        {
            return -9;
        }

        switch ( keyCode )
        {
        case 1:
            return Canvas.KEY_NUM1;
        case 2:
            return Canvas.KEY_NUM4;
        case 5:
            return Canvas.KEY_NUM6;
        case 6:
            return Canvas.KEY_NUM8;
        case 36:
            // In alt key mode code 36 becomes -7. Otherwise it falls through to the code 71 test,
            // and codes 36 and 71 become KEY_POUND only with the full layout outside alt key mode.
            if ( BaseGameCanvas.altKeyMode )
            {
                return -7;
            }
            // Fall through...
        case 71:
            if ( !BaseGameCanvas.compactLayout && !BaseGameCanvas.altKeyMode )
            {
                return Canvas.KEY_POUND;
            }
            break;
        default:
            break;
        }

        // Codes not settled by the first switch are mapped by their character, and a break in
        // either switch returns the code unchanged.
        switch ( Keypad.map( keyCode, 257 ) )
        {
        case '\n':
            if ( BaseGameCanvas.altKeyMode )
            {
                return -6;
            }
            break;
        case '#':
            // With the full layout outside alt key mode '#' yields -6 rather than KEY_POUND.
            if ( !BaseGameCanvas.compactLayout && !BaseGameCanvas.altKeyMode )
            {
                return -6;
            }
            return Canvas.KEY_POUND;
        case '*':
            return Canvas.KEY_STAR;
        case '0':
            return Canvas.KEY_NUM0;
        case '1':
            return Canvas.KEY_NUM1;
        case '2':
            return Canvas.KEY_NUM2;
        case '3':
            return Canvas.KEY_NUM3;
        case '4':
            return Canvas.KEY_NUM4;
        case '5':
            return Canvas.KEY_NUM5;
        case '6':
            return Canvas.KEY_NUM6;
        case '7':
            return Canvas.KEY_NUM7;
        case '8':
            return Canvas.KEY_NUM8;
        case '9':
            return Canvas.KEY_NUM9;
        case '@':
            // With the full layout outside alt key mode '@' yields -7; otherwise the code is
            // returned unchanged.
            if ( !BaseGameCanvas.compactLayout && !BaseGameCanvas.altKeyMode )
            {
                return -7;
            }
            return keyCode;
        default:
            break;
        }
        // if no mapping applied, then return original keycode
        return keyCode;
    }


    /**
     * load icons for drawing custom softkey images for
     * BlackBerry softkeys
     */
    public static void loadSoftkeyImages()
    {
        try
        {
            final Image iconSoft = Image.createImage( "/icon_softkey.png" );
            // The region layout depends on altKeyMode and compactLayout at call time.
            if ( BaseGameCanvas.altKeyMode )
            {
                BaseGameCanvas.softkeyLeft = Image.createImage( iconSoft, 37, 30, 11, 18, Sprite.TRANS_NONE );
                BaseGameCanvas.softkeyRight = Image.createImage( iconSoft, 25, 30, 11, 18, Sprite.TRANS_NONE );
            }
            else if ( BaseGameCanvas.compactLayout )
            {
                BaseGameCanvas.softkeyLeft = Image.createImage( iconSoft, 1, 15, 19, 14, Sprite.TRANS_NONE );
                BaseGameCanvas.softkeyRight = Image.createImage( iconSoft, 22, 15, 19, 14, Sprite.TRANS_NONE );
            }
            else
            {
                BaseGameCanvas.softkeyLeft = Image.createImage( iconSoft, 1, 30, 11, 18, Sprite.TRANS_NONE );
                BaseGameCanvas.softkeyRight = Image.createImage( iconSoft, 13, 30, 11, 18, Sprite.TRANS_NONE );
            }
            BaseGameCanvas.iconBack = Image.createImage( iconSoft, 0, 49, 17, 24, Sprite.TRANS_NONE );
            BaseGameCanvas.iconForward = Image.createImage( iconSoft, 17, 49, 17, 24, Sprite.TRANS_NONE );
            BaseGameCanvas.iconBackPressed = Image.createImage( iconSoft, 37, 30, 11, 18, Sprite.TRANS_NONE );
            BaseGameCanvas.iconForwardPressed = Image.createImage( iconSoft, 37, 49, 11, 18, Sprite.TRANS_NONE );
            BaseGameCanvas.iconSmall = Image.createImage( iconSoft, 1, 106, 15, 14, Sprite.TRANS_NONE );
            // iconSet is replaced only after every icon above was created.
            BaseGameCanvas.iconSet = new Image[3];
            BaseGameCanvas.iconSet[0] = Image.createImage( iconSoft, 1, 74, 31, 31, Sprite.TRANS_NONE );
            BaseGameCanvas.iconSet[1] = Image.createImage( iconSoft, 33, 74, 24, 24, Sprite.TRANS_NONE );
            BaseGameCanvas.iconSet[2] = Image.createImage( iconSoft, 33, 99, 18, 18, Sprite.TRANS_NONE );
        }
        catch ( final Throwable t )
        {
            // Images not yet created when a failure occurs keep their previous values, which may
            // be null.
            t.printStackTrace();
        }
    }

    /**
     * Draws a region of an image. When a manual clip is used and the region is
     * not transformed, the image is drawn through a clip instead of
     * drawRegion, preserving the old clip.
     * 
     * @param canvasGraphics
     * @param image
     * @param sourceX
     * @param sourceY
     * @param width
     * @param height
     * @param transform
     * @param x
     * @param y
     * @param anchor
     */
    public static void drawClippedRegion( final Graphics canvasGraphics, final Image image, final int sourceX,
            final int sourceY,
            final int width, final int height,
            final int transform, final int x, final int y, final int anchor)
    {

        // Without a manual clip every region goes straight to drawRegion.
        if(!BaseGameCanvas.useManualClip)
        {
            canvasGraphics.drawRegion( image,
                    sourceX, sourceY,
                    width, height,
                    transform,
                    x, y, anchor );
            return;
        }
        
        // consider non-transformed images for the time being...
        if(transform == 0)
        {
            // Consider anchors...
            int xAnchor = anchor;
            int workingX = x;
            // HCENTER|TOP becomes a top-left position, so x 100 and width 30 give 85; the clip
            // rectangle always has its top-left at workingX, y.
            if(xAnchor == ( Graphics.HCENTER | Graphics.TOP ))
            {
                workingX = x - width / 2 ;
                
                xAnchor = 0;
            }
                
            // get current clip coordinates
            final int curClipX = canvasGraphics.getClipX();
            final int curClipY = canvasGraphics.getClipY();
            final int curClipWidth = canvasGraphics.getClipWidth();
            final int curClipHeight = canvasGraphics.getClipHeight();
            // set the clip to the custom clip we want
            BaseGameCanvas.setClipRect( canvasGraphics, workingX, y, width, height );
            
            // Drawing the whole image shifted by the source offset puts the source region under
            // the clip; sourceX 40 at workingX 85 draws the image at 45 and shows columns 40 to 69
            // for width 30.
            canvasGraphics.drawImage( image, 
                    workingX - sourceX,// x 
                    y - sourceY, // y
                    xAnchor ); 
            
            // set the new clip back to what it was before we did this operation
            canvasGraphics.setClip( curClipX, curClipY, curClipWidth, curClipHeight );
        }
        // if we're rotating an image;
        else
        {
            canvasGraphics.drawRegion( image,
                    sourceX, sourceY,
                    width, height,
                    transform,
                    x, y, anchor );
        }
    }

    /**
     * A manual set clip that intersects the current clip with the given
     * rectangle.
     * 
     * @param graphicsContext
     * @param x
     * @param y
     * @param width
     * @param height
     */
    public static void setClipRect( final Graphics graphicsContext, final int x, final int y,
            final int width, final int height )
    {
        final int curClipX = graphicsContext.getClipX();
        final int curClipY = graphicsContext.getClipY();
        final int curClipWidth = graphicsContext.getClipWidth();
        final int curClipHeight = graphicsContext.getClipHeight();
        // This is the intersection of the current clip and the rectangle, so clip 0,0,100,100 with
        // 80,90,50,50 gives 80,90,20,10; without overlap the width or height comes out zero or
        // negative.
        graphicsContext.setClip( Math.max( curClipX, x ), Math.max( curClipY, y ),
                Math.min( curClipX + curClipWidth, x + width ) - Math.max( curClipX, x ),
                Math.min( curClipY + curClipHeight, y + height ) - Math.max( curClipY, y ) );
    }

    /**
     * A static method for drawing a section of an rgb array to the given graphics object, translating the
     * graphics for negative x and y coordinates.
     * @param g - the graphics context to draw the rgb array on
     * @param rgbData - the rgb data to be drawn to the graphics context
     * @param offset - the offset into the array of color values
     * @param scanlength - the stride length for this image
     * @param x - The x coordinate of the upper left corner of the area of pixels to be drawn
     * @param y - The y coordinate of the upper left corner of the area of pixels to be drawn
     * @param width the width of the area of pixels to be drawn
     * @param height the height of the area of pixels to be drawn
     * @param processAlpha - true if rgbData has alpha
     */
    public static void drawRgbClipped( final Graphics g, final int[] rgbData, final int offset,
            final int scanlength, final int x, final int y,
            final int width, final int height, final boolean processAlpha )
    {
        // if x or y are negative, we don't want to draw image with negative co-ordinates
        if ( x < 0 || y < 0 )
        {
            // Translate the graphics to handle negative co-ordinates.
            g.translate( x, y );
            // Translating by x, y and drawing at the origin lands the pixels at the same spot,
            // with nothing cropped.
            g.drawRGB( rgbData, offset, scanlength, 0, 0, width, height, processAlpha );
            // The translation must be undone, or later drawing on g is shifted.
            g.translate( -x, -y );
        }
        else
        {
            // Otherwise just draw it.
            g.drawRGB( rgbData, offset, scanlength, x, y, width, height, processAlpha );
        }
    }

    /** triggers for drawing fps on screen */
    public static void drawFpsOverlay( final Graphics graphics )
    {
        // This is the time since the last overlay, so 40 ms gives 25 FPS. 0 ms counts as 1 ms, and
        // the first call measures from 0, so it shows 0.
        final long drawTime = System.currentTimeMillis() - BaseGameCanvas.lastFrameTime;
        // save the clip to restore it after drawing
        final int origClipX = graphics.getClipX();
        final int origClipY = graphics.getClipY();
        final int origClipWidth = graphics.getClipWidth();
        final int origClipHeight = graphics.getClipHeight();

        // copy colors

        final int origColor = graphics.getColor();

        final Font origFont = graphics.getFont();

        // The clip band is one line per debug line, at least one line, so the full-screen fill
        // below only covers that band.
        final Font tinyFont = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL );

        // set clip to be all over the upper left corner
        graphics.setClip( 0, 0, BaseGameCanvas.screenWidth,
                ( tinyFont.getHeight() + 2 ) * ( BaseGameCanvas.debugLines.size() == 0 ? 1 : BaseGameCanvas.debugLines.size() ) );
        // draws over that portion of the screen a black block
        graphics.setColor( 0x000000 );
        // draw the rectangle itself
        graphics.fillRect( 0, 0, BaseGameCanvas.screenWidth, BaseGameCanvas.screenHeight );

        // draw drawer contents:
        graphics.setFont( tinyFont );

		graphics.setColor( 0xFFFFFF );

        // draw debug lines
        if ( BaseGameCanvas.debugLines.size() > 0 )
        {
            for ( int i = 0; i < BaseGameCanvas.debugLines.size(); i++ )
            {
                graphics.drawString( (String)BaseGameCanvas.debugLines.elementAt( i ), 0, ( tinyFont.getHeight() + 2 ) * i, 0 );
            }
        }

        // draw the background for the fps display
		graphics.setColor( 0x0000AA );

		final int fpsBackgroundWidth = 20;

        // The background starts at x 20 and runs past the right edge, and the clip trims it.
        graphics.fillRect( fpsBackgroundWidth, 0, BaseGameCanvas.screenWidth, tinyFont.getHeight() + 2 );
        // draw fps
        graphics.setColor( 0xFFFF00 );
        // draw the fps text in the tiny font, next to the start of the background
        graphics.drawString( "FPS: " + 1000L / ( drawTime == 0L ? 1L : drawTime ), fpsBackgroundWidth + 2, 0, 0 );

        // restore clip, color and font
        graphics.setClip( origClipX, origClipY, origClipWidth, origClipHeight );
        graphics.setColor( origColor );
        graphics.setFont( origFont );
        // This is set after drawing, so the next measurement includes this overlay's own drawing.
        BaseGameCanvas.lastFrameTime = System.currentTimeMillis();
    }


    /* (non-Javadoc)
     * @see javax.microedition.lcdui.Canvas#getGameAction(int)
     */
    public int getGameAction(final int keyCode)
    {
        // Only models 81 and 82 change the mapping, and only for KEY_NUM0 and KEY_NUM5.
        if(BaseGameCanvas.deviceModel == 81 || BaseGameCanvas.deviceModel == 82)
        {
            // on these models 0 has no action and 5 is fire
            if(keyCode == Canvas.KEY_NUM0)
            {
                return 0;
            }
            else if(keyCode == Canvas.KEY_NUM5)
            {
                return Canvas.FIRE;
            }
        }
        
        return super.getGameAction(keyCode);
    }
    
    /**
     * Decompresses a gzip stream into memory. The input stream must have a
     * mark set at the start of the compressed data.
     * @param input
     * @return the decompressed stream, or null on failure
     */
    public static InputStream gunzipStream( final InputStream input )
    {
        // rewind to the mark
        try
        {
        	// The input must support reset and have its mark at the gzip start; any failure, reset
        	// included, returns null.
        	input.reset();

            DataInputStream gzipinputstream = new DataInputStream( new GZIPInputStream( input, 250000 ) );
            int value = gzipinputstream.read();

            // The buffer holds the first byte plus what available() reports afterwards, so the
            // result depends on available() covering the rest of the stream.
            final byte[] outStream = new byte[1 + gzipinputstream.available()];
            outStream[0] = (byte)( value & 0xFF );
            gzipinputstream.readFully( outStream, 1, outStream.length - 1 );

            final InputStream inputstream = new ByteArrayInputStream( outStream );
            // input is closed only on success; on failure it stays open.
            input.close();
            return inputstream;
        }
        catch ( final Exception e )
        {
            return null;
        }
    }
}
