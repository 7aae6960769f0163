// The plainest MRAID bridge: the ad's state and events for its page, and open and close, which
// the SDK hears as the URLs that the page asks to load.
(function () {
    var state = "loading", viewable = false, listeners = {};

    function fire(event, arg) {
        (listeners[event] || []).forEach(function (f) { f(arg); });
    }

    window.mraid = {
        getVersion: function () { return "2.0"; },
        getState: function () { return state; },
        isViewable: function () { return viewable; },
        addEventListener: function (event, f) { (listeners[event] = listeners[event] || []).push(f); },
        removeEventListener: function (event, f) {
            listeners[event] = (listeners[event] || []).filter(function (g) { return g !== f; });
        },
        open: function (url) { window.location.href = url; },
        close: function () { window.location.href = "mraid://close"; },
        // called by the SDK
        setReady: function () { state = "default"; fire("ready"); },
        setViewable: function (v) { viewable = v; fire("viewableChange", v); }
    };
})();
