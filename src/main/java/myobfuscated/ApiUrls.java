package myobfuscated;

/**
 * The API's addresses, all under one base address: the system property "api.base", by default
 * the stub API server on this machine (stubs/api_server.py).
 */
public class ApiUrls {
    public static final String baseUrl = System.getProperty("api.base", "http://localhost:18085/api/");

    /** Ends with its query key: callers append "=" and the language code. */
    public static final String statesUrl = baseUrl + "States?LangCode";
    public static final String districtsUrl = baseUrl + "Districts";
    public static final String talukasUrl = baseUrl + "Talukas";
    public static final String plansUrl = baseUrl + "MembershipPlans";
    public static final String registrationUrl = baseUrl + "PremiumRegistration";
    public static final String paymentSuccessUrl = baseUrl + "PaymentSuccess";
    public static final String paymentFailureUrl = baseUrl + "PaymentFailure";
}
