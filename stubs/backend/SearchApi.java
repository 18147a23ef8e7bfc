// Stand-in for the product's own backend server (which can't be had): the search endpoints.
package backend;

import java.util.Map;

final class SearchApi {
    static void register(Map<String, Api> apis) {
    }
}
