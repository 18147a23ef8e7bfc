// Stand-in for the product's own backend server (which can't be had): the fellow townsman and same birthday queries endpoints.
package backend;

import java.util.Map;

final class QueryApi {
    static void register(Map<String, Api> apis) {
    }
}
