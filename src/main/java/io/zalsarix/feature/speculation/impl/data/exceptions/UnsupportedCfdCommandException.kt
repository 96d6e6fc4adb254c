package io.zalsarix.feature.speculation.impl.data.exceptions

/**
 * Excepción que indica un comando CFD no soportado.
 */
class UnsupportedCfdCommandException(message : String) : Exception(message)
