package guiElements;

import form.ConstrainsQuery;
import form.CriteriaInPanel;
import form.PanelReconfiguration;
import form.elements.ButtonWindowConstrainor;
import form.elements.ChoiceConstrainor;
import form.elements.ProprietaryConstrainor;

import ida.interfaces.ChoiceAble;
import ida.interfaces.ObsCatSessionCoordinator;

import java.awt.Component;
import java.awt.Container;
import java.awt.LayoutManager;
import java.lang.reflect.Constructor;
import java.util.Vector;

import model.FileContainer;

/**
 * Builds the query panels the server describes: each model.FileContainer names an element class
 * and its constructor arguments; the element is created by reflection, registered with the panel
 * that owns it and added at the FileContainer's display position.
 */
public class CreateGuiComponents
{
    /**
     * PRIMITIVES and WRAPPERS are parallel: the wrapper at each index boxes the primitive at the
     * same index.
     */
    static final Class[] PRIMITIVES = { Boolean.TYPE, Integer.TYPE, Float.TYPE, Double.TYPE,
            Long.TYPE, Short.TYPE, Byte.TYPE, Character.TYPE };
    static final Class[] WRAPPERS = { Boolean.class, Integer.class, Float.class, Double.class,
            Long.class, Short.class, Byte.class, Character.class };

    /**
     * Gives the component the layout manager of class layoutName built with the given
     * constructor arguments; a null name keeps the component's layout.
     */
    public static void setLayoutToComponent(Container component, String layoutName, Vector layoutConstructor)
    {
        if (layoutName == null)
        {
            return;
        }
        try
        {
            // A layout that fails to build is printed and the component keeps its layout.
            component.setLayout((LayoutManager) createInstance(layoutName, layoutConstructor));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Creates the element a FileContainer describes and registers it with its owner (a
     * CriteriaInPanel or a ButtonWindowConstrainor). An element that fails to build is printed
     * and replaced by an empty container.
     */
    public static Container createContainerAndElements(FileContainer fileContainer, Container owner,
            ObsCatSessionCoordinator sessionCoordinator)
    {
        Component element;
        try
        {
            element = (Component) createInstance(fileContainer.getClassName(),
                    fileContainer.getConstructorArguments());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // An element that fails is replaced by an empty panel so the rest of the panel still
            // builds.
            return LPanel.createPanel();
        }

        if (element instanceof ProprietaryConstrainor && sessionCoordinator != null)
        {
            // The coordinator is set statically, so one serves every ProprietaryConstrainor; a
            // null coordinator leaves the earlier one.
            ProprietaryConstrainor.setSessionCoordinator(sessionCoordinator);
        }
        // the elements of its window are built when the window is first opened
        if (element instanceof ButtonWindowConstrainor && fileContainer.getContainerVector() != null)
        {
            for (int i = 0; i < fileContainer.getContainerVector().size(); i++)
            {
                ((ButtonWindowConstrainor) element).addFileContainer(
                        (FileContainer) fileContainer.getContainerVector().elementAt(i));
            }
        }

        // ConstrainsQuery is tested first, so an element that is also a checkbox or a choice is
        // registered only as a constrainor; an owner of another class registers nothing.
        if (element instanceof ConstrainsQuery)
        {
            if (owner instanceof CriteriaInPanel)
            {
                ((CriteriaInPanel) owner).addConstrainor((ConstrainsQuery) element);
            }
            else if (owner instanceof ButtonWindowConstrainor)
            {
                ((ButtonWindowConstrainor) owner).addConstrainor((ConstrainsQuery) element);
            }
        }
        else if (element instanceof LCheckbox && owner instanceof CriteriaInPanel)
        {
            ((CriteriaInPanel) owner).addCheckBoxConstrainor((LCheckbox) element);
        }
        else if (element instanceof ChoiceAble && owner instanceof CriteriaInPanel)
        {
            ((CriteriaInPanel) owner).addViewChoiceConstrainor((ChoiceAble) element);
        }

        // A plain component is wrapped in a new panel so callers always get a Container.
        if (element instanceof Container)
        {
            return (Container) element;
        }
        Container container = LPanel.createPanel();
        container.add(element);
        return container;
    }

    /**
     * Adds the container to the panel with the layout constraint displayPosition, or plainly when
     * it is null.
     */
    public static void addComponent(Container panel, Container container, String displayPosition)
    {
        if (displayPosition == null)
        {
            panel.add(container);
        }
        else
        {
            panel.add(displayPosition, container);
        }
    }

    /**
     * Each dependency is an int[]{source, target} of indices in components: the ChoiceConstrainor
     * at source reconfigures the PanelReconfiguration at target when its choice changes.
     */
    public static void createDependencies(Vector components, Vector dependencyVector)
    {
        if (dependencyVector == null)
        {
            return;
        }
        for (int i = 0; i < dependencyVector.size(); i++)
        {
            // A wrong index or class throws, and the dependencies after it are not made.
            int[] dependency = (int[]) dependencyVector.elementAt(i);
            ((ChoiceConstrainor) components.elementAt(dependency[0])).setPanelReconfiguration(
                    (PanelReconfiguration) components.elementAt(dependency[1]));
        }
    }

    /**
     * Creates an instance of className with the public constructor whose parameters accept the
     * arguments (a wrapper for a primitive parameter, null for any reference parameter).
     */
    static Object createInstance(String className, Vector arguments) throws Exception
    {
        // No arguments selects a constructor without parameters.
        Object[] args = arguments == null ? new Object[0] : arguments.toArray();
        Constructor[] constructors = Class.forName(className).getConstructors();
        // The first accepting constructor wins; getConstructors gives no fixed order, so arguments
        // that fit two constructors (a null fits any reference parameter) may pick either.
        for (int i = 0; i < constructors.length; i++)
        {
            if (accepts(constructors[i].getParameterTypes(), args))
            {
                return constructors[i].newInstance(args);
            }
        }
        throw new NoSuchMethodException(className + " has no constructor for " + arguments);
    }

    static boolean accepts(Class[] types, Object[] args)
    {
        if (types.length != args.length)
        {
            return false;
        }
        for (int i = 0; i < types.length; i++)
        {
            Class type = types[i];
            // A primitive parameter is matched through its wrapper, with no widening: an Integer
            // fits int but not long.
            for (int j = 0; j < PRIMITIVES.length; j++)
            {
                if (type == PRIMITIVES[j])
                {
                    type = WRAPPERS[j];
                }
            }
            // A null argument fails only a primitive parameter, tested on the declared type, not
            // the wrapper.
            if (args[i] == null ? types[i].isPrimitive() : !type.isInstance(args[i]))
            {
                return false;
            }
        }
        return true;
    }
}
