// Stand-in for the Shenzhoufu billing library (an outside payment SDK that SmsPayment starts when the
// stored billing type is "shenzhoufu_2d"). It opens no payment session and never reports a payment.
public class ShenzhoufuBilling
{
    static boolean active = false;
    static boolean started = false;

    static void setActive(boolean on)
    {
        active = on;
    }

    /** Starts the billing session when active; the stand-in's session never reports anything as paid. */
    static void start()
    {
        started = active;
    }
}
