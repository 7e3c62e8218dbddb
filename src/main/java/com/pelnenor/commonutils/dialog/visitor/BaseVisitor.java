/*
 * Empty abstract base type in the visitor dialog package that declares no members.
 */
package com.pelnenor.commonutils.dialog.visitor;

public abstract class BaseVisitor {
}
