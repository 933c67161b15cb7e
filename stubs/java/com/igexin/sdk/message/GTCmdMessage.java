// Stand-in for the Getui push SDK (com.igexin): a command result; not the vendor's code.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
