package api;

/**
 * Where the open API's methods are served: the entry of the API host, one path per method.
 */
public final class ApiMethods {

    private static final String ENTRY = "https://open.example/api/entry/";

    private ApiMethods() {
    }

    /** "kdt.utility.patch.get" gives https://open.example/api/entry/kdt.utility.patch.get */
    public static String resolve(String method) {
        return ENTRY + method;
    }
}
