// Stand-in for OPPO's push SDK message type (com.coloros.mcssdk.mode.CommandMessage).
package com.coloros.mcssdk.mode;

public class CommandMessage {
}
