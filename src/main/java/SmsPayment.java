/*
 * Holds the static state of an SMS payment module and prepares it in init, which needs
 * configValues filled first because it copies entries 6 through 12 from it. init caches the midlet
 * from ByteIo, reads the stored billing type through rmsLoad, may start ShenzhoufuBilling, and
 * falls back to the "ump_2d" method when billingAvailable is false. Debug and error logging both
 * go through ByteIo and print only while GameSettings.gpuBoost is set.
 */
import java.util.Vector;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;

public class SmsPayment {

    static MIDlet midlet = null;

    static String iapProfilesPath = "/IAP_profiles";
    static String iapTextsPath = "/IAP_texts";
    static String[] configValues = null;
    static String[][] configTable = (String[][]) null;
    static final int[] priceTiers = {100, 110, 120, 130};
    static String[] priceLabels = new String[4];
    static char decimalSeparator = '.';

    // RMS keys
    static final String[] rmsKeys = {
        "rmsPackageId", "rmsItemType", "rmsBillingType"
    };

    static boolean initialized = false;
    static boolean loggedIn = false;
    static boolean billingReady = false;
    static boolean purchasing = false;
    static boolean smsSent = false;
    static boolean rmsOpened = false;

    static String lastError = null;
    static String packageId = null;
    static String lastPrice = null;
    static String lastCode = null;

    static String paymentId = null;
    static String pendingCode = null;
    static String currentCode = null;
    static String lastMessage = null;

    static String errorMessage = null;
    static String userId = null;
    static String orderId = null;
    static String sessionId = null;
    static String channelId = null;

    static String configValue7 = null;
    static String configValue8 = null;
    static String configValue9 = null;
    static String configValue10 = null;
    static String configValue11 = null;
    static String configValue12 = null;
    static String extraInfo = null;
    static String merchantId = null;
    static String gameId = null;

    // Cash codes
    static String[] cashCodes = {
        "Cash-1", "Cash-4", "Coin-1", "Coin-4",
        "Cash-2", "Cash-3", "Coin-2", "Coin-3"
    };

    static Vector pendingPayments = null;

    static boolean billingAvailable = false;

    // Payment type
    static String paymentMethod = null;

    static int midletState;

    static SmsListener smsListener = null;

    static MessageConnection messageConnection = null;

    static boolean paymentReady = false;
    static boolean smsActive = false;

    static String emptyString() {
        return "";
    }

    public static void init() {
        logDebug("PayUMPSMS.init: start");
        setMidlet(ByteIo.midlet);
        paymentId = emptyString();
        packageId = configValues[6];
        configValue7 = configValues[7];
        configValue8 = configValues[8];
        configValue9 = configValues[9];
        configValue10 = configValues[10];
        configValue11 = configValues[11];
        configValue12 = configValues[12];
        // The record store read here is the one named by rmsKeys[2]; a store with no records gives
        // null.
        paymentMethod = loadBillingType();
        // Shenzhoufu billing starts only when SMS confirmation is on, billing is available and the
        // stored type is exactly "shenzhoufu_2d"; because of the && order, equals is reached only
        // when both flags are true.
        if (GameSettings.smsConfirm && billingAvailable
                && paymentMethod.equals("shenzhoufu_2d")) {
            ShenzhoufuBilling.setActive(true);
            ShenzhoufuBilling.start();
        }
        // This runs after the stored value was tested above, so switching to "ump_2d" never
        // affects whether Shenzhoufu billing was started.
        if (!billingAvailable) {
            paymentMethod = "ump_2d";
        }
        // Set last, so it stays false if any earlier step throws.
        initialized = true;
    }

    // Caches the midlet reference and resets the state
    static void setMidlet(MIDlet mid) {
        logDebug("PayUMPSMS:initialize: start");
        midlet = mid;
        // midletState goes back to 0 each time a midlet is cached.
        midletState = 0;
        return;
    }

    // Loads the billing type stored in RMS
    static String loadBillingType() {
        return rmsLoad(rmsKeys[2]);
    }

    static void logDebug(String msg) {
        if (GameSettings.gpuBoost) {
            ByteIo.logMessage(msg);
        }
    }

    static void logError(String msg) {
        if (GameSettings.gpuBoost) {
            ByteIo.logError(msg);
        }
    }

    // Reads the first record of the named record store as a string
    static String rmsLoad(String name) {
        RecordStore rs = null;
        String value = null;
        try {
            // Passing true creates the store when it does not exist, so a first run yields null
            // instead of an exception.
            rs = RecordStore.openRecordStore(name, true);
            // RMS record IDs start at 1, so record 1 is the first record ever added; only that
            // record is read.
            if (rs.getNumRecords() >= 1) {
                byte[] data = rs.getRecord(1);
                if (data != null) {
                    // The bytes are decoded with the platform default encoding.
                    value = new String(data);
                }
            }
        } catch (Exception e) {
            logError(new StringBuffer()
                    .append("PayUMPSMS.rmsLoad: Exception: ")
                    .append(e.toString())
                    .toString());
        }
        // Closing sits in its own try so it is attempted even after a read failure; if opening
        // failed, rs is null and the exception this raises is caught and logged here.
        try {
            rs.closeRecordStore();
        } catch (Exception e) {
            logError(new StringBuffer()
                    .append("PayUMPSMS.rmsLoad: Exception: ")
                    .append(e.toString())
                    .toString());
        }
        // Null when the store is empty, the first record is null, or a step before the conversion
        // threw.
        return value;
    }
}
