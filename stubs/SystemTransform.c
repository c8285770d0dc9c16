/*
 * Stand-in for the camera platform's native library SystemTransform (not the real library): the
 * app loads it at start; nothing in it is called, so it is empty.
 */
