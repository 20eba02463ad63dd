// Stand-in for LeanCloud's AVException.
package com.avos.avoscloud;

public class AVException extends Exception {
}
