/*
 * Implements Contract with no members or state of its own.
 */
package app.misc

class EmptyImpl:Contract {
}
