/*
 * Single-method callback taking a URL; App stores one instance.
 */
package com.obnotec.jks;

public  interface ReciverCallBack {
  public void handle(String url);
}
