// Stand-in for the OPPO push SDK (com.coloros.mcssdk): one alias/tag/account entry of a command result; not the vendor's code.
package com.coloros.mcssdk.mode;

public class SubscribeResult {
}
