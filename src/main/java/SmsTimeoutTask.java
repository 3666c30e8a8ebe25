/*
 * Timer callback that cancels an unfinished SMS purchase by setting the PaySms timeout flag and
 * closing its shared SMS connection.
 */
import java.util.TimerTask;

import javax.microedition.io.Connection;

class SmsTimeoutTask extends TimerTask {
    
    public void run() {
        // If the buy method did not finish
        if (! PaySms.buyFinished) {
            try {
                PaySms.timedOut = true;
                ((Connection)PaySms.smsConnection).close();                
                PaySms.log ("PaySMS.buy: SMS Timed Out");
            } catch (Exception e) {
                // A failed close is only logged, and timedOut stays true.
                PaySms.log ("PaySMS.buy: Failed to close connection in timer. Exception: " + e.toString());
            }
        }
    }

}
