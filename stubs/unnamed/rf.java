// Stand-in for the billing library's result: a response code (0 ok, 1 cancelled).
package unnamed;

/**
 * Code only; the billing library's result also carries a debug message.
 */
public class rf {
    public int responseCode;

    public static class a {
        public int responseCode;

        public a c(int code) {
            responseCode = code;
            return this;
        }

        public rf a() {
            return of(responseCode);
        }
    }

    public static a b() {
        return new a();
    }

    public static rf of(int code) {
        rf result = new rf();
        result.responseCode = code;
        return result;
    }

    public int a() {
        return responseCode;
    }

    @Override
    public String toString() {
        return "response " + responseCode;
    }
}
