// Stand-in for the product's own backend server (which can't be had): the integral transfer endpoints.
package backend;

import java.util.Map;

final class IntegralApi {
    static void register(Map<String, Api> apis) {
    }
}
