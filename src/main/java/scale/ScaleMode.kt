/*
 * The drawing code picks one of the two constants; the enum holds no data.
 */
package scale

/**
 * How an image is laid into its destination rect by Canvas.drawImage: FIT stretches it over the
 * whole rect, CENTER keeps its aspect ratio and centres it inside the rect.
 */
enum class ScaleMode {
  FIT,
  CENTER
}
