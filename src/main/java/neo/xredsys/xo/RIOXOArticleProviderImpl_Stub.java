/*
 * Client-side proxy for RIOXOArticleProvider; each method forwards to the remote object through
 * the inherited RemoteRef. The static initializer checks whether RemoteRef offers invoke(Remote,
 * Method, Object[], long). If it does, calls pass the Method and its hash; if not, they fall back
 * to newCall with an operation number and the interface hash, and write the arguments by hand.
 * Checked exceptions the interface does not declare are wrapped in UnexpectedException, while
 * runtime, remote and declared exceptions pass through unchanged.
 */
package neo.xredsys.xo;

public final class RIOXOArticleProviderImpl_Stub extends java.rmi.server.RemoteStub implements RIOXOArticleProvider, java.rmi.Remote {
    private static final java.rmi.server.Operation[] operations = {
        new java.rmi.server.Operation("void addXOEventListener(neo.xredsys.xo.XOEventListener)"), //$NON-NLS-1$
        new java.rmi.server.Operation("java.lang.String getArticleXMLContent(int[], int)[]"), //$NON-NLS-1$
    };

    private static final long interfaceHash = 3243705724126768918L;
    private static final long serialVersionUID = 2;
    /**
     * Set once by the static block; true only when the reflective invoke exists and both interface
     * methods were found.
     */
    private static boolean useNewInvoke;
    private static java.lang.reflect.Method $method_addXOEventListener_0;
    private static java.lang.reflect.Method $method_getArticleXMLContent_1;
    /**
     * Class objects are cached lazily by the initializer, so a cached one is reused on later
     * lookups.
     */
    static java.lang.Class refClass;
    static java.lang.Class remoteClass;
    static java.lang.Class methodClass;
    static java.lang.Class objectArrayClass;
    static java.lang.Class riOXOArticleProviderClass;
    static java.lang.Class xoEventListenerClass;
    static java.lang.Class intArrayClass;

    static {
        try {
            java.lang.Class $class_refClass = (refClass != null)
                ? refClass : (refClass = classForName("java.rmi.server.RemoteRef")); //$NON-NLS-1$
            java.lang.Class[] $paramTypes_2 = new java.lang.Class[4];
            $paramTypes_2[0] = (remoteClass != null)
                ? remoteClass : (remoteClass = classForName("java.rmi.Remote")); //$NON-NLS-1$
            $paramTypes_2[1] = (methodClass != null)
                ? methodClass : (methodClass = classForName("java.lang.reflect.Method")); //$NON-NLS-1$
            $paramTypes_2[2] = (objectArrayClass != null)
                ? objectArrayClass : (objectArrayClass = classForName("[Ljava.lang.Object;")); //$NON-NLS-1$
            $paramTypes_2[3] = Long.TYPE;
            // Only the lookup matters. If invoke with this signature is missing, the
            // NoSuchMethodException jumps to the catch and selects the fallback path; the returned
            // Method is not kept.
            $class_refClass.getMethod("invoke", $paramTypes_2); //$NON-NLS-1$

            // This is set before the interface methods are looked up; a NoSuchMethodException from
            // those lookups also reaches the catch and resets it to false.
            useNewInvoke = true;
            java.lang.Class $class_0 = (riOXOArticleProviderClass != null)
                ? riOXOArticleProviderClass : (riOXOArticleProviderClass = classForName("neo.xredsys.xo.RIOXOArticleProvider")); //$NON-NLS-1$
            java.lang.Class[] $paramTypes_3 = new java.lang.Class[1];
            $paramTypes_3[0] = (xoEventListenerClass != null)
                ? xoEventListenerClass : (xoEventListenerClass = classForName("neo.xredsys.xo.XOEventListener")); //$NON-NLS-1$
            $method_addXOEventListener_0 = $class_0.getMethod("addXOEventListener", $paramTypes_3); //$NON-NLS-1$

            // The ternary reuses the class cached for the lookup just above.
            java.lang.Class $class_1 = (riOXOArticleProviderClass != null)
                ? riOXOArticleProviderClass : (riOXOArticleProviderClass = classForName("neo.xredsys.xo.RIOXOArticleProvider")); //$NON-NLS-1$
            java.lang.Class[] $paramTypes_4 = new java.lang.Class[2];
            $paramTypes_4[0] = (intArrayClass != null)
                ? intArrayClass : (intArrayClass = classForName("[I")); //$NON-NLS-1$
            $paramTypes_4[1] = Integer.TYPE;
            $method_getArticleXMLContent_1 = $class_1.getMethod("getArticleXMLContent", $paramTypes_4); //$NON-NLS-1$
        } catch (java.lang.NoSuchMethodException e) {
            useNewInvoke = false;
        }
    }

    public RIOXOArticleProviderImpl_Stub() {
    }

    /**
     * ref is the remote reference that every call below goes through.
     */
    public RIOXOArticleProviderImpl_Stub(java.rmi.server.RemoteRef ref) {
        super(ref);
    }

    public void addXOEventListener(XOEventListener $param_XOEventListener_1) throws java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                // The long is the method hash that the skeleton maps to operation 0.
                ref.invoke(this, $method_addXOEventListener_0,
                           new java.lang.Object[] {$param_XOEventListener_1},
                           -4983408936534034937L);
            } else {
                // 0 is addXOEventListener's index in the operations table.
                java.rmi.server.RemoteCall call = ref.newCall(this, operations, 0, interfaceHash);
                try {
                    java.io.ObjectOutput out = call.getOutputStream();
                    out.writeObject($param_XOEventListener_1);
                } catch (java.io.IOException e) {
                    throw new java.rmi.MarshalException("error marshalling arguments", e); //$NON-NLS-1$
                }
                ref.invoke(call);
                // done ends the call; no return value is read because the method is void.
                ref.done(call);
            }
        } catch (java.lang.RuntimeException e) {
            // Runtime and remote exceptions are rethrown as they are, so only other checked
            // exceptions get wrapped.
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e); //$NON-NLS-1$
        }
    }

    /**
     * A missing class becomes NoClassDefFoundError. Because it is an Error, it escapes the
     * initializer's NoSuchMethodException catch, and loading the stub class fails.
     */
    static java.lang.Class classForName(java.lang.String name) {
        try {
            return java.lang.Class.forName(name);
        } catch (java.lang.ClassNotFoundException e) {
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }

    public String[] getArticleXMLContent(int[] $param_intArray_1, int $param_int_2) throws java.rmi.RemoteException, java.sql.SQLException, ArticleNotFoundException {
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_getArticleXMLContent_1,
                                            new java.lang.Object[] {$param_intArray_1, new java.lang.Integer($param_int_2)},
                                            2080223714391285430L);
                return ((String[]) $result);
            } else {
                java.rmi.server.RemoteCall call = ref.newCall(this, operations, 1, interfaceHash);
                try {
                    java.io.ObjectOutput out = call.getOutputStream();
                    // The writes mirror the skeleton's reads: the array as an object, then the raw
                    // int.
                    out.writeObject($param_intArray_1);
                    out.writeInt($param_int_2);
                } catch (java.io.IOException e) {
                    throw new java.rmi.MarshalException("error marshalling arguments", e); //$NON-NLS-1$
                }
                ref.invoke(call);
                java.lang.Object $result;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    $result = in.readObject();
                } catch (java.io.IOException e) {
                    throw new java.rmi.UnmarshalException("error unmarshalling return", e); //$NON-NLS-1$
                } catch (java.lang.ClassNotFoundException e) {
                    throw new java.rmi.UnmarshalException("error unmarshalling return", e); //$NON-NLS-1$
                } finally {
                    // done runs in finally, so the call is finished even when reading the result
                    // fails.
                    ref.done(call);
                }
                return ((String[]) $result);
            }
        } catch (java.lang.RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (java.sql.SQLException e) {
            // SQLException and ArticleNotFoundException are declared by the interface, so they
            // reach the caller unwrapped.
            throw e;
        } catch (ArticleNotFoundException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e); //$NON-NLS-1$
        }
    }
}
