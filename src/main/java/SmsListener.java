/**
 * Listener for the SMS of the SMS payment (SmsPayment.smsListener). The game declares the field but never
 * registers a listener, so the class has no members.
 */
public class SmsListener
{
}
