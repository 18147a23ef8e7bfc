// Stand-in for the product's own backend server (which can't be had): the home page configuration endpoints.
package backend;

import java.util.Map;

final class HomeApi {
    static void register(Map<String, Api> apis) {
        // The home modules: `home_modules` as it is (type: MainFragmentAdapter's module type, list: its entries)
        apis.put("HOME", r -> r.store.list("home_modules"));
    }
}
