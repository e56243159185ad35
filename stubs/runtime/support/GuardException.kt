// Stand-in for the runtime's guard exception (outside code): an unchecked exception with no members of its own.
package runtime.support

class GuardException : RuntimeException()
