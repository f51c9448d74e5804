// Stands in for the Weibo SDK's BaseMediaObject: the base of shared objects.
package com.sina.weibo.sdk.api;

public abstract class BaseMediaObject {
}
