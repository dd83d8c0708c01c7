/* Part of the JPush SDK stand-in (see JPushInterface): the type of setAlias's callback, which the app passes as null. */
package cn.jpush.android.api;

public interface TagAliasCallback {
}
