// Stand-in for JDeveloper's Concealed annotation: a marker only.
package oracle.javatools.annotations;

public @interface Concealed
{
}
