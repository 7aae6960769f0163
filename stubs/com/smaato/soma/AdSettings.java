// Stand-in for the Smaato SOMA SDK's ad settings (outside code, an ad network: no ad serving).
package com.smaato.soma;

public class AdSettings {
}
