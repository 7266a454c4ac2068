/*
 * Lets a view react when its host signals a page event; NewsDetailWebContainer resumes its web
 * view on it.
 */
package io.topstory.news;

public interface PageLifecycleListener {

	void onPageEvent();
}
