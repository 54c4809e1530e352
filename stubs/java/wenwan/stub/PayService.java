// Stand-in for the payment services the pay screen hands its order to (Alipay app payment, WeChat Pay), billing
// services that are not served: every payment answers unpaid (the user cancelled), unless a test's own call to
// payNextForTest has made the next one report paid.
package wenwan.stub;

public final class PayService {

    private static boolean sPayNext;

    private PayService() {
    }

    /** For tests only: the next payment handed over reports paid. */
    public static void payNextForTest() {
        sPayNext = true;
    }

    /** Hands the order (payType alipay or weixinpay) to the payment service; true when it reports paid. */
    public static boolean pay(String payType, String order) {
        boolean paid = sPayNext;
        sPayNext = false;
        return paid;
    }
}
