// Stand-in for the in-app billing service (the store that takes the payment for an in-app purchase and
// issues its unlock code). The service is not part of this project and is not rebuilt: this stand-in
// always answers "unpaid": no purchase ever completes and no unlock code is accepted. Nothing in the game
// changes that; only a test's own call to setPaid may.
final class BillingService
{
    private static boolean paid = false;

    /** the state of the purchase: 2 = paid, 0 = not paid */
    static int getState()
    {
        return paid ? 2 : 0;
    }

    /** the error of the last purchase step: the stand-in store reports none, the purchase just stays unpaid */
    static int getError()
    {
        return 0;
    }

    /** true if the store accepts this unlock code: only for a paid purchase */
    static boolean acceptsCode( int code )
    {
        return paid;
    }

    /** for tests only */
    static void setPaid( boolean value )
    {
        paid = value;
    }
}
