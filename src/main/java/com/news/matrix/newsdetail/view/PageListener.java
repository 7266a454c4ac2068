/*
 * Declares no methods; it only marks a type.
 */
package com.news.matrix.newsdetail.view;

public interface PageListener {
}
