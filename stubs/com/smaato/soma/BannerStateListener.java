// Stand-in for the Smaato SOMA SDK's banner state listener (outside code, an ad network).
package com.smaato.soma;

public interface BannerStateListener {
}
