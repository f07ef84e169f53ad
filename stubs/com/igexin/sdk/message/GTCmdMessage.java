// Stand-in for the GeTui push SDK (com.igexin.sdk), which cannot be had here.
package com.igexin.sdk.message;

// the result of a command; the app only names the type
public class GTCmdMessage {
}
