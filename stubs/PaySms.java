// Stand-in for the SMS billing service (PaySMS): on a phone it sends the purchase SMS and reports whether
// the purchase went through. Here no SMS is ever sent and no purchase is ever reported as sent or paid;
// the game's own purchase checks stay as they are. SmsTimeoutTask is its timeout.
public class PaySms
{
    /** the buy request has finished */
    static boolean buyFinished = false;
    /** SmsTimeoutTask gave up waiting for the SMS */
    static boolean timedOut = false;
    /** the connection the SMS goes out on (a javax.microedition.io.Connection); none here */
    static Object smsConnection = null;

    /** Sends the purchase SMS: the stand-in sends nothing and answers "not paid". */
    static boolean buy(String address, String text)
    {
        log("PaySMS.buy: stand-in, no SMS sent, not paid");
        buyFinished = true;
        return false;
    }

    static void log(String message)
    {
        System.out.println(message);
    }
}
