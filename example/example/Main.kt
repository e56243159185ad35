package example

fun main(args: Array<String>) {
}
