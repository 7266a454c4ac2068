package io.topstory.news.subscription.data;

import java.io.Serializable;

/**
 * A subscribed source, handed through to the news requests.
 */
public class BaseSource implements Serializable {
}
