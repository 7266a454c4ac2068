/*
 * Names the JavaScript interface; the test expects the web view to hold an interface under this
 * name.
 */
package io.topstory.news.javascript;

/**
 * The object that the news page's scripts reach under getInterfaceName().
 */
public class NewHomeJsApiHandler {

	public String getInterfaceName() {
		return "NewHome";
	}
}
