// The banner page's script: the Banner hands it the ad request (loadAd), it asks the ad server and
// answers through the "Android" bridge (JSBridge); renderAd shows the ad of an ad response.
var bridgeReady = false;

function initAndroidBridge() {
    bridgeReady = typeof Android !== "undefined";
}

window.callback = function (resp) {
    Android.callback(typeof resp === "string" ? resp : JSON.stringify(resp));
};

function post(message) {
    Android.postMessage(JSON.stringify(message));
}

function loadAd(params, cb) {
    if (typeof params === "string") params = JSON.parse(params);
    var query = [];
    for (var k in params) {
        if (k !== "url") query.push(encodeURIComponent(k) + "=" + encodeURIComponent(params[k]));
    }
    var xhr = new XMLHttpRequest();
    xhr.open("GET", params.url + "?" + query.join("&"));
    xhr.onload = function () {
        if (xhr.status !== 200) {
            post({error: "ad request failed: HTTP " + xhr.status});
            return;
        }
        var resp = JSON.parse(xhr.responseText);
        if (resp.error) {
            cb({error: resp});
            return;
        }
        post({adResponse: resp});
    };
    xhr.onerror = function () {
        post({error: "ad request failed"});
    };
    xhr.send();
}

function renderAd(adObj) {
    var ad = adObj.ad;
    var box = document.getElementById("ad");
    box.innerHTML = ad.markup;
    var video = box.querySelector("video");
    if (video) video.onended = function () { post({finished: true}); };
    var close = document.getElementById("close");
    close.style.display = "block";
    close.onclick = function () { post({close: true}); };
}
