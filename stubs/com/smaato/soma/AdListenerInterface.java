// Stand-in for the Smaato SOMA SDK's ad listener (outside code, an ad network).
package com.smaato.soma;

public interface AdListenerInterface {
}
