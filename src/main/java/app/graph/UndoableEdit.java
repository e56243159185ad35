/*
 * A base for edits that undo reverses and redo applies again.
 */
package app.graph;

abstract class UndoableEdit {
    public abstract void undo();
    public abstract void redo();
}
