// American thesaurus page: plays data-src-mp3 links (the downloaded file in phat_am_2 first),
// opens pictures and symbols through the app's bridges, and follows entry links in the app.
document.addEventListener('click', function (e) {
    var link = e.target.closest('[data-src-mp3]');
    if (link) {
        var local = typeof phat_am_2 !== 'undefined' && phat_am_2 ? 'file://' + phat_am_2 : '';
        new Audio(local || link.getAttribute('data-src-mp3')).play();
        e.preventDefault();
        return;
    }
    var symbol = e.target.closest('[data-symbol]');
    if (symbol && window.Android) {
        Android.ShowInfoKyHieu(symbol.getAttribute('data-symbol'), symbol.getAttribute('title') || '');
        return;
    }
    var img = e.target.closest('img[src^="file:///android_asset/html/imgs/"]');
    if (img && window.Android) {
        Android.OpenImgDetail(img.getAttribute('src'));
        return;
    }
    var entry = e.target.closest('[data-code]');
    if (entry && window.Android) Android.GoTo(entry.getAttribute('data-code'));
});
