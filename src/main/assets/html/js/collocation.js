// Collocation page: a tap on a data-src-mp3 link plays the downloaded file when the app set one
// (phat_am_1 British, phat_am_2 American), else the link's address.
document.addEventListener('click', function (e) {
    var link = e.target.closest('[data-src-mp3]');
    if (link) {
        var local = typeof phat_am_1 !== 'undefined' && phat_am_1 ? 'file://' + phat_am_1 : '';
        new Audio(local || link.getAttribute('data-src-mp3')).play();
        e.preventDefault();
        return;
    }
    var img = e.target.closest('img[data-full]');
    if (img && window.OK) OK.CallImage(img.getAttribute('data-full'));
});
