/*
 * Maps each two-segment URL under /demoAct/view to a view name: /demoAct/view/a/b renders
 * demo/a/b.
 */
package com.obrezo.platform.demo;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/demoAct")
public class DemoAction {
    @RequestMapping(value = "/view/{path}/{page}")
    public String view(@PathVariable("path") String path, @PathVariable("page") String page) {
        return "demo/" + path + "/" + page;
    }
}
