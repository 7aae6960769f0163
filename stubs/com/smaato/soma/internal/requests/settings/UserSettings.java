// Stand-in for the Smaato SOMA SDK's user settings (outside code, an ad network: no ad serving).
package com.smaato.soma.internal.requests.settings;

public class UserSettings {
}
