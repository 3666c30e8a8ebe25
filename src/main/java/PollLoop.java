/**
 * Calls ByteIo.poll() once a second while ByteIo.running is set.
 */
class PollLoop implements Runnable 
 {
    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Runnable#run()
     */
    public void run() 
    {
        while ( ByteIo.running ) 
        {
            ByteIo.poll();
            try 
            {
                Thread.sleep(1000);
            } 
            catch (Exception e) 
            {
            }
        }
	}
}
