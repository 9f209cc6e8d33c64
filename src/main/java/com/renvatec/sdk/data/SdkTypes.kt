/*
 * SDK data types that, as declared here, carry no members.
 */
package com.renvatec.sdk.data

class EngineInfo

class PdpInitConfig

class PdpSDKBookInfo

class PdpSDKButton
