// Stand-in for the in-app billing support of the device's store (the BlackBerry payment service): the
// real one answers whether in-app purchases can be made on this device. That billing service is not
// rebuilt here, so it answers "unavailable"; GameCanvasScreen.readAppProperties ANDs it with the JAD
// switch IAP-EnableIAP, so the shop keeps its in-app purchase path off.
public class IapSupport
{
    public static boolean isAvailable()
    {
        return false;
    }
}
