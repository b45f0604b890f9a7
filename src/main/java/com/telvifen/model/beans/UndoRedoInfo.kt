package com.telvifen.model.beans

/**
 * How many steps a decorate category can undo and redo, published after each change.
 */
class UndoRedoInfo(var categoryType: String, var undoSize: Int, var redoSize: Int)
