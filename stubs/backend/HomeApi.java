// Stand-in for the product's own backend server (which can't be had): the home page configuration endpoints.
package backend;

import java.util.Map;

final class HomeApi {
    static void register(Map<String, Api> apis) {
        //首页模块：data 文件的 home_modules 原样返回（type 为 MainFragmentAdapter 的模块类型，list 为其条目）
        apis.put("HOME", r -> r.store.list("home_modules"));
    }
}
