/*
 * Wraps a native 3D selection set, a list of object ids, behind a Java handle, and forwards each
 * list operation to Selection3DNative. A selection is either standalone (no-argument constructor,
 * which creates its own native object) or linked to a Layer3D (handle constructor, which wraps a
 * handle supplied by the caller). Every list and style method first rejects a zeroed handle and,
 * when linked, a missing or zeroed owning layer, then validates its arguments in Java before any
 * native call. clear is the exception in timing: it posts its work to the scene render thread
 * instead of running it at once.
 */
package com.torrerio.realspace;

import com.torrerio.data.GeoStyle3D;

public class Selection3D extends InternalHandleDisposableBridge {

	/**
	 * Cached wrapper for the native style, filled lazily by getStyle on its first successful call.
	 */
	private GeoStyle3D style;
	/**
	 * Owning layer when linked; set to null by clearHandle, after which the owner checks fail.
	 */
	private Layer3D layer;
	/**
	 * Decides whether the owner checks run at all; fixed by the constructor that built the object.
	 */
	private boolean linkedToLayer;
	
	/**
	 * Creates a fresh native selection and passes true to setHandle, unlike the layer-linked
	 * constructor, which passes false.
	 */
	Selection3D(){
		setHandle(Selection3DNative.jni_New(),true);
		linkedToLayer = false;
	}
	
	/**
	 * Wraps an existing native handle for a layer; setHandle gets false, so dispose throws
	 * UnsupportedOperationException here whenever getIsDisposable reports false.
	 */
	Selection3D(long handle,Layer3D layer){
		setHandle(handle,false);
		this.layer = layer;
		linkedToLayer = true;
	}
	
/**
 * 引擎功能
 * 获取当前选中对象集中的对象总数。
 */
	public int getCount(){
		if (getHandle() == 0) 
		{
            String errorStr = LocalizedMessages.lookupMessage("getCount()","Handle_ObjectHasBeenDisposed", "realspace_resources");

            throw new IllegalStateException(errorStr);
        }
		if(linkedToLayer){
			if(layer == null){
				String errorStr = LocalizedMessages.lookupMessage("getCount()","Global_OwnerHasBeenDisposed", "realspace_resources");
				throw new IllegalStateException(errorStr);
			}			
			else if(InternalHandleBridge.getHandle(layer) == 0){
			String errorStr = LocalizedMessages.lookupMessage("getCount()","Global_OwnerHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(errorStr);
			}
		}
		// Answered by the native set on every call, with no count cached in Java.
		return Selection3DNative.jni_GetCount(this.getHandle());
	}
	
	/**
	 * 引擎功能
	 * @param index
	 * @return int
	 */
	public int get(int index){
		if (getHandle() == 0) 
		{
            String errorStr = LocalizedMessages.lookupMessage("get(int index)","Handle_ObjectHasBeenDisposed", "realspace_resources");

            throw new IllegalStateException(errorStr);
        }
		if(linkedToLayer){
			if(layer == null){
				String errorStr = LocalizedMessages.lookupMessage("get(int index)","Global_OwnerHasBeenDisposed", "realspace_resources");
				throw new IllegalStateException(errorStr);
			}			
			else if(InternalHandleBridge.getHandle(layer) == 0){
			String errorStr = LocalizedMessages.lookupMessage("get(int index)","Global_OwnerHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(errorStr);
			}
		}
		// The bounds test goes through getCount, which repeats the guards and makes one more
		// native call; with 3 objects, index 3 fails here with IndexOutOfBoundsException.
		if (index >= 0 && index < getCount()) {
			return Selection3DNative.jni_Get(this.getHandle(), index);
		} else {
			String errorStr = LocalizedMessages.lookupMessage("index",
					"Global_IndexOutOfBounds", "realspace_resources");
			throw new IndexOutOfBoundsException(errorStr);
		}
	}
	
	/**
	 * 将指定的 ID 为的对象添加到当前选中对象集中。
	 * @param id
	 * @return int
	 */
	public int add(int id){
		if (getHandle() == 0) 
		{
            String errorStr = LocalizedMessages.lookupMessage("add(int id)","Handle_ObjectHasBeenDisposed", "realspace_resources");

            throw new IllegalStateException(errorStr);
        }
		if(linkedToLayer){
			if(layer == null){
				String errorStr = LocalizedMessages.lookupMessage("add(int id)","Global_OwnerHasBeenDisposed", "realspace_resources");
				throw new IllegalStateException(errorStr);
			}			
			else if(InternalHandleBridge.getHandle(layer) == 0){
			String errorStr = LocalizedMessages.lookupMessage("add(int id)","Global_OwnerHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(errorStr);
			}
		}
		// Zero and negative ids are rejected before reaching native code; the int result is
		// whatever jni_Add returns.
		if(id > 0){
			return Selection3DNative.jni_Add(getHandle(), id);
		}else{
			String errorStr = LocalizedMessages.lookupMessage("id",
					"Selection3D_TheArgumentOfIDShouldBePositive", "realspace_resources");
			throw new IllegalArgumentException(errorStr);
		}
	}
	
	/**
	 * 将指定对象集合添加到当前选中对象集中。
	 * @param ids
	 * @return int
	 */
	public int addRange(int[] ids){
		if (getHandle() == 0) 
		{
            String errorStr = LocalizedMessages.lookupMessage("addRange(int[] ids)","Handle_ObjectHasBeenDisposed", "realspace_resources");

            throw new IllegalStateException(errorStr);
        }
		if(linkedToLayer){
			if(layer == null){
				String errorStr = LocalizedMessages.lookupMessage("addRange(int[] ids)","Global_OwnerHasBeenDisposed", "realspace_resources");
				throw new IllegalStateException(errorStr);
			}			
			else if(InternalHandleBridge.getHandle(layer) == 0){
			String errorStr = LocalizedMessages.lookupMessage("addRange(int[] ids)","Global_OwnerHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(errorStr);
			}
		}
		if (ids == null) {
			String errorStr = LocalizedMessages.lookupMessage("ids",
					"Global_ArgumentNull", "realspace_resources");
			throw new IllegalArgumentException(errorStr);
		}
		// All ids are checked before the single native call, so one bad id, as in {4, 0, 9}, adds
		// nothing at all; an empty array passes straight through to jni_AddRange.
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] <= 0) {
				String errorStr = LocalizedMessages.lookupMessage("ids",
						"Selection3D_TheArgumentOfIDShouldBePositive",
						"realspace_resources");
				throw new IllegalArgumentException(errorStr);
			}
		}
		return Selection3DNative.jni_AddRange(getHandle(), ids);
	}
	
	/**
	 * 移除当前选中对象集中的指定对象。
	 * @param id
	 * @return boolean
	 */
	public boolean remove(int id){
		if (getHandle() == 0) 
		{
            String errorStr = LocalizedMessages.lookupMessage("remove(int id)","Handle_ObjectHasBeenDisposed", "realspace_resources");

            throw new IllegalStateException(errorStr);
        }
		if(linkedToLayer){
			if(layer == null){
				String errorStr = LocalizedMessages.lookupMessage("remove(int id)","Global_OwnerHasBeenDisposed", "realspace_resources");
				throw new IllegalStateException(errorStr);
			}			
			else if(InternalHandleBridge.getHandle(layer) == 0){
			String errorStr = LocalizedMessages.lookupMessage("remove(int id)","Global_OwnerHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(errorStr);
			}
		}
		// Removal is by position, so the id is first turned into an index; an id not in the set
		// throws IllegalArgumentException rather than returning false.
		int index = Selection3DNative.jni_IndexOf(getHandle(), id);
		if(index != -1){
			return Selection3DNative.jni_Remove(getHandle(), index);
		}else{
			String errorStr = LocalizedMessages.lookupMessage("id",
					"Selection3D_TheIDIsNotInSelection", "realspace_resources");
			throw new IllegalArgumentException(errorStr);
		}
		
	}

	/**
	 * 移除当前选中对象集中从指定索引开始的指定数量的对象。
	 * @param index
	 * @param count
	 * @return int
	 */
	public int removeRange(int index ,int count){
		if (getHandle() == 0) 
		{
            String errorStr = LocalizedMessages.lookupMessage("removeRange(int index, int count)","Handle_ObjectHasBeenDisposed", "realspace_resources");

            throw new IllegalStateException(errorStr);
        }
		if(linkedToLayer){
			if(layer == null){
				String errorStr = LocalizedMessages.lookupMessage("removeRange(int index, int count)","Global_OwnerHasBeenDisposed", "realspace_resources");
				throw new IllegalStateException(errorStr);
			}			
			else if(InternalHandleBridge.getHandle(layer) == 0){
			String errorStr = LocalizedMessages.lookupMessage("removeRange(int index, int count)","Global_OwnerHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(errorStr);
			}
		}
		// The index is checked before count, so on an empty selection even removeRange(0, 0)
		// throws IndexOutOfBoundsException.
		if (index >= 0 && index < getCount()) {
			int limit = getCount();
			// Example with 5 objects: index 3 with count 2 reaches 5 and is accepted, while count
			// 3 reaches 6 and throws IllegalArgumentException.
			if(count < 0 || index + count > limit ){
				String errorStr = LocalizedMessages.lookupMessage("count", "Selection3D_TheArgumentOfCountIsInvalid", "realspace_resources");
				throw new IllegalArgumentException(errorStr);
			}
			return Selection3DNative.jni_RemoveRange(getHandle(), index, count);
		} else {
			String errorStr = LocalizedMessages.lookupMessage("index",
					"Global_IndexOutOfBounds", "realspace_resources");
			throw new IndexOutOfBoundsException(errorStr);
		}
	}
	
	/**
	 * 清空当前选中对象集。
	 */
	public void clear(){
		if (getHandle() == 0) 
		{
            String errorStr = LocalizedMessages.lookupMessage("clear()","Handle_ObjectHasBeenDisposed", "realspace_resources");

            throw new IllegalStateException(errorStr);
        }
		if(linkedToLayer){
			if(layer == null){
				String errorStr = LocalizedMessages.lookupMessage("clear()","Global_OwnerHasBeenDisposed", "realspace_resources");
				throw new IllegalStateException(errorStr);
			}			
			else if(InternalHandleBridge.getHandle(layer) == 0){
			String errorStr = LocalizedMessages.lookupMessage("clear()","Global_OwnerHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(errorStr);
			}
		}
		// The layer checks run on the caller's thread above and again inside the runnable, for a
		// layer released before the render thread runs it. The layer's selection is released
		// before the set itself is cleared.
		Runnable runnable = new Runnable() {
			// Runs later on the render thread, so any exception thrown here surfaces on that
			// thread and not in the caller of clear.
			@Override
			public void run() {
				if(linkedToLayer){
					if(layer == null){
						String errorStr = LocalizedMessages.lookupMessage("clear()","Global_OwnerHasBeenDisposed", "realspace_resources");
						throw new IllegalStateException(errorStr);
					}			
					else {
						long handle = InternalHandleBridge.getHandle(layer);
						if(handle == 0){
							String errorStr = LocalizedMessages.lookupMessage("clear()","Global_OwnerHasBeenDisposed", "realspace_resources");
							throw new IllegalStateException(errorStr);							
						}else{
							Layer3DNative.jni_ReleaseSelection(handle, 0);
						}
					}
				}
				Selection3DNative.jni_Clear(getHandle());
			}
		};
		// 在渲染线程中执行清空
		SceneControl.mRenderThread.handler.post(runnable);
	}
	
	/**
	 * 获取当前选中对象的基本风格。
	 * @return GeoStyle3D
	 */
	public GeoStyle3D getStyle(){
		if (getHandle() == 0) 
		{
            String errorStr = LocalizedMessages.lookupMessage("getStyle()","Handle_ObjectHasBeenDisposed", "realspace_resources");

            throw new IllegalStateException(errorStr);
        }
		if(linkedToLayer){
			if(layer == null){
				String errorStr = LocalizedMessages.lookupMessage("getStyle()","Global_OwnerHasBeenDisposed", "realspace_resources");
				throw new IllegalStateException(errorStr);
			}			
			else if(InternalHandleBridge.getHandle(layer) == 0){
			String errorStr = LocalizedMessages.lookupMessage("getStyle()","Global_OwnerHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(errorStr);
			}
		}
		// When the native style handle is 0, null is returned and nothing is cached, so the next
		// call asks native code again.
		if(style == null)
		{
			long handle = Selection3DNative.jni_GetStyle(getHandle());
			if(handle != 0)
			{
				style = GeoStyle3DBridge.createGeoStyle(handle);
			}
		}
		return style;
	}

	/**
	 * 设置当前选中对象的基本风格。
	 * @param geoStyle3D
	 */
	public void setStyle(GeoStyle3D geoStyle3D){
		if (getHandle() == 0) 
		{
            String errorStr = LocalizedMessages.lookupMessage("setStyle(GeoStyle3D geoStyle3D)","Handle_ObjectHasBeenDisposed", "realspace_resources");

            throw new IllegalStateException(errorStr);
        }
		if(linkedToLayer){
			if(layer == null){
				String errorStr = LocalizedMessages.lookupMessage("setStyle(GeoStyle3D geoStyle3D)","Global_OwnerHasBeenDisposed", "realspace_resources");
				throw new IllegalStateException(errorStr);
			}			
			else if(InternalHandleBridge.getHandle(layer) == 0){
			String errorStr = LocalizedMessages.lookupMessage("setStyle(GeoStyle3D geoStyle3D)","Global_OwnerHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(errorStr);
			}
		}
		// A null style throws NullPointerException, while a style whose handle is already 0 throws
		// IllegalArgumentException.
		if(geoStyle3D == null)
		{
			 String errorStr = LocalizedMessages.lookupMessage("geoStyle3D", "Global_ArgumentNull", "realspace_resources");
	         throw new NullPointerException(errorStr);
		}else{
			if(InternalHandleDisposableBridge.getHandle(geoStyle3D) == 0){
				String errorStr = LocalizedMessages.lookupMessage("geoStyle3D","Handle_ObjectHasBeenDisposed", "realspace_resources");
				 throw new IllegalArgumentException(errorStr);
			}
		}
		// The native side receives the handle of geoStyle3D.clone() instead of the argument's own
		// handle.
		long handle = InternalHandleDisposableBridge.getHandle(geoStyle3D.clone());
		Selection3DNative.jni_SetStyle(getHandle(),handle);
	}
	
	  public void dispose() {
	        // Refuses objects that getIsDisposable reports as not disposable, which includes the
	        // layer-linked form.
	        if (!getIsDisposable())
	        {
	            String errorStr = LocalizedMessages.lookupMessage("dispose()", "Handle_UndisposableObject", "realspace_resources");

	            throw new UnsupportedOperationException(errorStr);
	        }

	        // A second dispose finds the handle already 0 and does nothing.
	        if (getHandle() != 0)
	        {
	        	Selection3DNative.jni_Delete(getHandle());

	            clearHandle();
	        }
	    }

	    @Override
	    protected void clearHandle() {
	    	layer = null;
	        setHandle(0);	        
	    }
		
		/**
		 * 转为Feature类型
		 * @return
		 */
		public Feature3D toFeature3D(){
			return new Feature3D(layer);
		}
		
		/**
		 * 更新地图，使所作的编辑修改等生效
		 * @return void
		 */
		public void updataData(){
			if(getHandle() == 0){
				String errorStr = LocalizedMessages.lookupMessage("updataData()","Handle_ObjectHasBeenDisposed", "realspace_resources");				
				throw new IllegalStateException(errorStr);
			}
			Selection3DNative.jni_UpdateData(getHandle());
		}
}
