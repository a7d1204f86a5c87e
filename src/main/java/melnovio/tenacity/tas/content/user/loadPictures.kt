package melnovio.tenacity.tas.content.user

suspend fun loadPictures(media: PopUserMedia) {
    PopUserMedia.requestPicturesOf(media)
    // The loading flag is cleared only after the picture request returns.
    PopUserMedia.loadingStateOf(media).setState(false)
}
